/*
 * Posts an announcement and reports the outcome through Compose state: isSending is cleared either
 * way, then success logs an analytics event and calls onSuccess, while failure sets sendFailed.
 */
package app.tasks

import app.analytics.AnalyticsHub
import app.repository.ExpenseRepository as ApiService
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.createAnnouncement(
    onSuccess: () -> Unit,
    isScheduled: MutableState<Boolean>,
    scheduledTime: MutableState<Long?>,
    api: ApiService,
    channelId: String,
    messageField: MutableState<String>,
    linkField: MutableState<String>,
    isSending: MutableState<Boolean>,
    sendFailed: MutableState<Boolean>
) {
    // A schedule time is sent only when scheduling is on and a time exists; otherwise scheduledAt
    // is null.
    val scheduledAt = if (isScheduled.value && scheduledTime.value != null) {
        DateUtils.toIsoOffsetString(scheduledTime.value!!)
    } else null
    val result = runCatching {
        // The message is trimmed, and a blank link is sent as null.
        api.postAnnouncement(channelId, messageField.value.trim(), scheduledAt, linkField.value.ifBlank { null }, null, null)
    }
    isSending.value = false
    if (result.isSuccess) { AnalyticsHub.broadcastEvent("announcement_created", mapOf("kind" to "event")); onSuccess() } else sendFailed.value = true
}
