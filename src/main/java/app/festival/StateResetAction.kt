/*
 * Maps the kind code to the value written into one shared state holder: null, true, a fixed
 * string, or false for any unlisted kind.
 */
package app.festival

import app.analytics.AnalyticsHub
import androidx.compose.runtime.MutableState

class StateResetAction(
    private val kind: Int,
    private val stateHolder: MutableState<Any?>,
) {
    operator fun invoke() {
        stateHolder.value = when (kind) {
            1, 2, 25, 26 -> null
            3, 4, 5, 9, 14, 18, 20, 22, 27 -> true
            0 -> "delete"
            11 -> "return_to_owner"
            12 -> "keep_in_group"
            // Only kind 13 also broadcasts an analytics event before setting true.
            13 -> {
                AnalyticsHub.broadcastEvent("guest_login_opened", mapOf("source" to "header"))
                true
            }
            else -> false
        }
    }
}
