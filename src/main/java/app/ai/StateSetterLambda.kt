/*
 * Writes a fixed value into a shared MutableState when invoked, with the variant number choosing
 * the value. It can set true, false, null or ItemMode.CHAT, toggle the current value, or hand the
 * state to setFlag. Many variant numbers write the same value, and the else branch writes false
 * for 29 and any other unlisted number.
 */
package app.ai

import androidx.compose.runtime.MutableState
import app.documents.setFlag

internal class StateSetterLambda(
    private val state: MutableState<Any?>,
    private val variant: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (variant) {
            0 -> state.value = ItemMode.CHAT
            1 -> state.value = true
            2 -> state.value = false
            3 -> state.value = false
            // This branch reads the current value as a Boolean, so it throws if the state holds
            // null or any non-Boolean.
            4 -> state.value = !(state.value as Boolean)
            5 -> state.value = true
            6 -> state.value = false
            7 -> state.value = true
            8 -> state.value = false
            9 -> state.value = null
            10 -> state.value = null
            11 -> state.value = false
            12 -> state.value = false
            13 -> state.value = null
            14 -> state.value = null
            15 -> state.value = null
            16 -> state.value = null
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = true
            20 -> state.value = false
            21 -> state.value = false
            // Variants 22 to 24 pass the state to setFlag instead of assigning the value directly.
            22 -> setFlag(state, true)
            23 -> setFlag(state, false)
            24 -> setFlag(state, true)
            25 -> state.value = true
            26 -> state.value = false
            27 -> state.value = true
            28 -> state.value = false
            else -> state.value = false
        }
    }
}
