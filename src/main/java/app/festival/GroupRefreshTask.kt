package app.festival

import app.repository.JoinRequestsCall

internal suspend fun GroupViewModel.refreshGroup(isAdmin: Boolean) {
    // Each fetch fails on its own; on failure the earlier members or join requests stay.
    runCatching { repo.fetchMembers(groupId, useCache = false) }.getOrNull()?.let { members.value = it }
    if (isAdmin) {
        runCatching { repo.api.call(JoinRequestsCall(groupId)) }.getOrNull()?.let { joinRequests.value = it }
    }
    runCatching { repo.refreshAll() }
}
