/*
 * Writes preset values into two untyped Compose states, and caseId chooses which pair of writes
 * happens.
 */
package app.expense

import androidx.compose.runtime.MutableState
import app.tracking.SubmitHelper

class ResetFormAction(private val textState: MutableState<Any?>, private val flagState: MutableState<Any?>, private val caseId: Int) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            0 -> { textState.value = ""; flagState.value = true }
            // Case 1 also logs that guest login was opened, through SubmitHelper, before it sets
            // the flag.
            1 -> { textState.value = false; SubmitHelper.submitPair("source", "gate", "guest_login_opened"); flagState.value = true }
            // Case 2 toggles textState and throws if it holds no Boolean; switching it off also
            // blanks flagState.
            2 -> { if (textState.value as Boolean) {
                textState.value = false; flagState.value = ""
            } else { textState.value = true } }
            3 -> { textState.value = ""; flagState.value = emptyList<Any?>() }
            4 -> { textState.value = false; flagState.value = "" }
            5 -> { textState.value = false; flagState.value = "" }
            6 -> { textState.value = null; flagState.value = "" }
            else -> { textState.value = null; flagState.value = "" }
        }
    }
}
