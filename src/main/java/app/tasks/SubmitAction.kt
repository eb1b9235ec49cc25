/*
 * Click handler that submits an announcement: it checks the schedule, then sends the request in a
 * coroutine on the stored scope.
 */
package app.tasks

import app.repository.ExpenseRepository as ApiService
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitAction(
    private val scope: CoroutineScope,
    private val isScheduled: MutableState<Boolean>,
    private val scheduledTime: MutableState<Long?>,
    private val validationFailed: MutableState<Boolean>,
    private val isSending: MutableState<Boolean>,
    private val onSuccess: () -> Unit,
    private val api: ApiService,
    private val channelId: String,
    private val messageField: MutableState<String>,
    private val linkField: MutableState<String>,
    private val sendFailed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // If scheduling is on but no time is chosen, only validationFailed is set and nothing is
        // sent.
        if (isScheduled.value && scheduledTime.value == null) validationFailed.value = true
        else {
            // isSending is set before the launch; createAnnouncement clears it when the request
            // ends, whether it succeeds or fails.
            isSending.value = true
            scope.launch {
                createAnnouncement(onSuccess, isScheduled, scheduledTime, api, channelId, messageField, linkField, isSending, sendFailed)
            }
        }
    }
}
