package app.festival

import app.analytics.AnalyticsHub
import app.repository.JoinRequestsCall
import com.elroria.app.data.JoinRequest
import kotlinx.coroutines.CoroutineScope

class ApproveJoinJob(
    private val owner: GroupViewModel,
    private val request: JoinRequest,
) {
    suspend fun run(scope: CoroutineScope) {
        // Cleared first so a message from an earlier attempt doesn't outlive a success.
        owner.setError(null)
        try {
            owner.repository.approveJoinRequest(owner.groupId, request.id)
        } catch (e: Throwable) {
            owner.setError(errorMessageFor(e))
            // If approval fails, the pending list stays unchanged and no event is sent.
            return
        }
        AnalyticsHub.broadcastEvent("group_join_approved", mapOf("group_id" to owner.groupId))
        // drop the approved request from the pending list…
        owner.joinRequests.value = owner.joinRequests.value.filterNot { it.id == request.id }
        // …then reload the join requests and the groups; failures here are ignored.
        runCatching { owner.repository.apiClient.callApi { JoinRequestsCall(owner.groupId)(it) } }
            .onSuccess { owner.joinRequests.value = it }
        // The result is not stored here.
        runCatching { owner.repository.loadGroups() }
    }
}
