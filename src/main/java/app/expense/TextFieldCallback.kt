/*
 * Writes edited text into textState, putting fallback in place of blank input.
 */
package app.expense

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class TextFieldCallback(
    private val mode: Int,
    private val textState: MutableState<String>,
    private val fallback: String,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(p0: String) {
        when (mode) {
            0 -> {
                // isBlank is true for empty or whitespace-only text, so "  " stores fallback,
                // while " a " is stored untrimmed.
                val value = if (p0.isBlank()) fallback else p0
                textState.value = value
            }
            else -> {
                val value = if (p0.isBlank()) fallback else p0
                textState.value = value
            }
        }
    }
}
