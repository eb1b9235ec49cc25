/*
 * Rejects one pending join request by sending a patch request for it through the repository. On
 * success it broadcasts a rejection event, removes that request from the view model's list by id
 * and refreshes groups. On failure it stores an error message.
 */
package app.festival

import app.analytics.AnalyticsHub
import com.elroria.app.data.JoinRequest
import app.repository.PatchItemRequest

class RemoveJoinRequestJob(
    private val viewModel: GroupViewModel,
    private val request: JoinRequest,
) {
    suspend fun run() {
        viewModel.setError(null)
        val clearResult = runCatching {
            viewModel.repository.callStatus { PatchItemRequest(viewModel.groupId, request.id)(it) }
        }
        clearResult.fold(
            onSuccess = {
                AnalyticsHub.broadcastEvent(
                    eventName = "group_join_rejected",
                    eventAttributes = mapOf("group_id" to viewModel.groupId),
                )
                viewModel.joinRequests.value = viewModel.joinRequests.value.filterNot { it.id == request.id }
                runCatching { viewModel.repository.loadGroups() } // refresh; a failure here is ignored
            },
            onFailure = { throwable ->
                viewModel.setError(errorMessageFor(throwable))
            },
        )
    }
}
