/*
 * Leaves the group in the same way, passing a leave mode and an optional new owner; the leaving
 * flag covers the call, and success logs analytics and runs onLeft.
 */
package app.festival

import app.analytics.AnalyticsHub
import app.repository.LeaveGroupRequest

internal suspend fun GroupViewModel.leaveGroup(
    mode: String,
    transferOwnerId: String?,
    onLeft: () -> Unit,
) {
    leaving.value = true
    error.value = null
    runCatching {
        repository.callStatus { LeaveGroupRequest(groupId, mode, transferOwnerId)(it) }
        runCatching { repository.loadGroups() }
        repository.clearGroupCache(groupId)
    }.onSuccess {
        AnalyticsHub.broadcastEvent(
            "group_left",
            mapOf("group_id" to groupId, "mode" to mode)
        )
        onLeft()
    }.onFailure {
        setError(errorMessageFor(it))
    }
    // The flag is cleared on both the success and the failure path.
    leaving.value = false
}
