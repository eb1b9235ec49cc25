/*
 * Loads a group's members and lets the repository serve them without forcing a refresh.
 */
package app.map

import app.repository.GroupMember

suspend fun LocationSharingViewModel.loadMembers(groupId: String): List<GroupMember> {
    return repository.loadMembers(groupId, forceRefresh = false)
}
