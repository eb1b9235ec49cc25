/*
 * Sets one member's role in the view model's group to admin or member through the API client. On
 * success it broadcasts a role-change event, reloads the member list into the members state and
 * refreshes groups. On failure it stores an error message in the view model.
 */
package app.festival

import app.analytics.AnalyticsHub
import app.repository.SetMemberRoleRequest

class ChangeMemberRoleJob(
    private val viewModel: GroupViewModel,
    private val userId: String,
    private val isAdmin: Boolean,
) {
    suspend fun run() {
        viewModel.setError(null)
        // A true isAdmin sends the role "admin", and false sends "member".
        val role = if (isAdmin) "admin" else "member"
        runCatching {
            viewModel.repository.apiClient.callApi { SetMemberRoleRequest(viewModel.groupId, userId, role)(it) }
        }.fold(
            onSuccess = {
                AnalyticsHub.broadcastEvent(
                    eventName = "member_role_changed",
                    eventAttributes = mapOf("group_id" to viewModel.groupId, "role" to role),
                )
                runCatching { viewModel.repository.loadMembers(viewModel.groupId) }
                    .onSuccess { viewModel.members.value = it }
                runCatching { viewModel.repository.loadGroups() } // refresh; a failure here is ignored
            },
            onFailure = { throwable ->
                viewModel.setError(errorMessageFor(throwable))
            },
        )
    }
}
