/*
 * Reloads members, join requests (for admins only) and the group list; each call's failure is
 * swallowed, so the previous state stays.
 */
package app.festival

import app.repository.JoinRequestsCall

internal suspend fun GroupViewModel.refreshGroup(isAdmin: Boolean) {
    runCatching { repository.loadMembers(groupId) }.getOrNull()?.let { members.value = it }
    if (isAdmin) {
        runCatching { repository.apiClient.callApi { JoinRequestsCall(groupId)(it) } }.getOrNull()?.let { joinRequests.value = it }
    }
    runCatching { repository.loadGroups() }
}
