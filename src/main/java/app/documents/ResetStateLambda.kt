/*
 * Zero-argument callback that writes a fixed reset value into one MutableState, choosing false,
 * true, null or an empty list by uuid.
 */
package app.documents

import androidx.compose.runtime.MutableState

class ResetStateLambda(
    val subject: MutableState<Any?>,
    val uuid: Int
) : () -> Unit {
    override fun invoke() {
        // Example: uuid 7 stores emptyList(), uuid 9 stores true and uuid 15 stores null; any uuid
        // outside 0 to 28, negatives included, stores false, the same as 0.
        when (uuid) {
            0 -> subject.value = false
            1, 2, 3, 4, 5, 6 -> subject.value = null
            7 -> subject.value = emptyList<Any>()
            8, 9 -> subject.value = true
            10, 11, 12 -> subject.value = null
            13 -> subject.value = true
            14 -> subject.value = false
            15 -> subject.value = null
            16 -> subject.value = true
            17, 18 -> subject.value = false
            19 -> subject.value = true
            20 -> subject.value = false
            21 -> subject.value = true
            22, 23 -> subject.value = null
            24 -> subject.value = true
            25 -> subject.value = false
            26 -> subject.value = true
            27 -> subject.value = false
            28 -> subject.value = null
            else -> subject.value = false
        }
    }
}
