/*
 * Fills the location list for groupId first from cache, then from a fetch, then stores an admin
 * flag derived from the fetched members. Fetch failures are swallowed, and list writes are skipped
 * once another group is selected.
 */
package app.feature.items

import app.prefs.saveGroupAdminFlag
import kotlinx.coroutines.CoroutineScope

/** Owning [ViewModel]: [LocationFormViewModel]. */
internal suspend fun CoroutineScope.groupMembersRefreshJob(
    viewModel: LocationFormViewModel,
    groupId: String,
    forceRefresh: Boolean,
    checkEmpty: Boolean,
    currentGroupId: String
) {
    // Cache is read only when nothing is shown yet, so entries already on screen stay as they are.
    if (viewModel.locationsState.value.isEmpty()) {
        val cachedMembers = viewModel.repository.getCachedLocations(groupId)
        if (cachedMembers.isNotEmpty() && viewModel.selectedGroupId == groupId) {
            viewModel.locationsState.value = cachedMembers
        }
    }

    // With checkEmpty on, an empty fetch leaves the cached list showing.
    runCatching { viewModel.repository.fetchLocations(groupId, forceRefresh) }
        .onSuccess { refreshedMembers ->
            // An empty result only replaces the list when checkEmpty is off.
            if ((refreshedMembers.isNotEmpty() || !checkEmpty) && viewModel.selectedGroupId == groupId) {
                viewModel.locationsState.value = refreshedMembers
            }
        }

    runCatching { viewModel.repository.fetchGroupMembers(groupId, forceRefresh) }
        .onSuccess { groups ->
            val isMember = groups.any { it.id == currentGroupId && it.isAdmin }
            // True only when some entry has id currentGroupId and isAdmin set.
            viewModel.loadingState.value = isMember
            viewModel.context?.saveGroupAdminFlag(isMember)
        }
}
