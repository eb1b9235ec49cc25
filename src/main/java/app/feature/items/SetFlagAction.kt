/*
 * Callable that, when invoked, writes true, false or null into a shared MutableState, chosen by a
 * variant code fixed at construction.
 */
package app.feature.items

import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub

/** Shared state callback; [variant] selects the value written to [state]. */
class SetFlagAction(
    private val state: MutableState<Any?>,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Any variant outside the listed sets, including a negative one, writes false.
        when (variant) {
            0, 1, 4, 13, 16, 19, 20, 22, 26, 28 -> {
                state.value = true
            }

            6, 7 -> {
                state.value = null
            }

            12 -> {
                state.value = false
                // Variant 12 also reports a dismissal event with no parameters after clearing the
                // flag.
                AnalyticsHub.broadcastEvent("link_nudge_dismissed", emptyMap())
            }

            else -> {
                state.value = false
            }
        }
    }
}
