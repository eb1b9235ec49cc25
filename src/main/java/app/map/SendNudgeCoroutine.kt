/*
 * Sends a location nudge to one group member and tracks its per-member status. The status is
 * SENDING while the call runs. On success it becomes SENT and an analytics event is logged. On
 * failure it goes back to IDLE and an error event is emitted.
 */
package app.map

import com.elroria.app.data.LocationNudgeBody

suspend fun LocationSharingViewModel.sendNudge(recipientId: String, groupId: String) {
    updateMemberStatus(recipientId, SendStatus.SENDING)
    val result = runCatching {
        repository.apiClient.callApi { it.requestLocationNudge(groupId, LocationNudgeBody(recipientId)) }
    }
    result.onSuccess {
        app.analytics.AnalyticsHub.broadcastEvent(
            "location_nudge_sent",
            mapOf("group_id" to groupId)
        )
        updateMemberStatus(recipientId, SendStatus.SENT)
    }
    result.onFailure { throwable ->
        updateMemberStatus(recipientId, SendStatus.IDLE)
        // Only an ApiException with status 429 supplies its server message; every other failure
        // uses couldNotSendRequestMessage.
        val message = (throwable as? app.api.ApiException)
            ?.takeIf { it.statusCode == 429 }
            ?.error
            ?.message
        events.tryEmit(
            app.map.ErrorState(
                message?.let { app.settings.LocalizedString(it, it) }
                    ?: couldNotSendRequestMessage
            )
        )
    }
}
