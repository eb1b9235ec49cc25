/*
 * Passes the current values of two string states to a callback. Kinds other than 0 trim the first
 * value before passing it, but never the second.
 */
package app.festival

import androidx.compose.runtime.MutableState

class PairInvokeAction(
    private val kind: Int,
    private val callback: (String, String) -> Unit,
    private val firstState: MutableState<String>,
    private val secondState: MutableState<String>,
) {
    operator fun invoke() {
        when (kind) {
            0 -> callback.invoke(firstState.value, secondState.value)
            else -> callback.invoke(firstState.value.trim(), secondState.value)
        }
    }
}
