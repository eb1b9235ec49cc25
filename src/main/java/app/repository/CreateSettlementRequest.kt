/*
 * Replays a queued settlement, decoding its JSON payload through the repository's API client.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.CreateSettlementBody

class CreateSettlementRequest(
    private val request: QueuedMutation,
    private val client: ExpenseRepository,
) : CrewApiCall<retrofit2.Response<Unit>> {
    /**
     * A null groupId is sent as an empty string, and a malformed payload throws during decoding,
     * before createSettlement runs.
     */
    override suspend fun invoke(receiver: CrewApi): retrofit2.Response<Unit> =
        receiver.createSettlement(
            request.groupId.orEmpty(),
            // The queued payload is decoded back into the request body.
            client.apiClient.json.decodeFromString(CreateSettlementBody.serializer(), request.payloadJson),
        )
}
