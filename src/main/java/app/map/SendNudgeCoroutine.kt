package app.map

import app.repository.NudgeRequest

suspend fun LocationSharingViewModel.sendNudge(recipientId: String, groupId: String) {
    // Marked SENDING before the request so the member shows progress.
    updateMemberStatus(recipientId, SendStatus.SENDING)
    val result = runCatching {
        repository.api.sendNudge(NudgeRequest(groupId, recipientId, null))
    }
    result.onSuccess {
        app.analytics.AnalyticsHub.track(
            "location_nudge_sent",
            mapOf("group_id" to groupId)
        )
        updateMemberStatus(recipientId, SendStatus.SENT)
    }
    result.onFailure { throwable ->
        updateMemberStatus(recipientId, SendStatus.IDLE)
        // Only a 429 response shows the server's message; every other failure gets the generic
        // one.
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
