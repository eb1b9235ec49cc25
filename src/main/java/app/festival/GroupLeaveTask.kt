package app.festival

import app.analytics.AnalyticsHub
import app.repository.LeaveGroupRequest

internal suspend fun GroupViewModel.leaveGroup(
    mode: String,
    transferOwnerId: String,
    onLeft: () -> Unit,
) {
    isBusy.value = true
    error.value = null
    runCatching {
        repo.api.call(LeaveGroupRequest(groupId, mode, transferOwnerId))
        // A refresh failure is ignored so that it cannot mark an already completed leave as
        // failed.
        runCatching { repo.refreshGroups() }
        repo.clearGroupCache(groupId)
    }.onSuccess {
        AnalyticsHub.broadcastEvent(
            "group_left",
            mapOf("group_id" to groupId, "mode" to mode)
        )
        // Only reached when the leave request and the cache clear both succeeded.
        onLeft()
    }.onFailure {
        setError(errorMessageFor(it))
    }
    isBusy.value = false
}
