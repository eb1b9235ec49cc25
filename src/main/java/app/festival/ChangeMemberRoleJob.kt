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
        // The boolean becomes the role string that is both sent to the server and logged.
        val role = if (isAdmin) "admin" else "member"
        runCatching {
            viewModel.repository.client.send(SetMemberRoleRequest(viewModel.groupId, userId, role, null))
        }.fold(
            onSuccess = {
                AnalyticsHub.trackEvent(
                    action = "member_role_changed",
                    params = mapOf("group_id" to viewModel.groupId, "role" to role),
                )
                runCatching { viewModel.repository.fetchMembers(viewModel.groupId, refresh = true) }
                    .onSuccess { viewModel.members.value = it }
                runCatching { viewModel.repository.fetchItems() } // refresh; a failure here is ignored
            },
            onFailure = { throwable ->
                viewModel.setError(errorMessageFor(throwable))
            },
        )
    }
}
