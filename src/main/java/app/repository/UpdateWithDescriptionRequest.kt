package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import t7.A_2

class UpdateWithDescriptionRequest(
    private val request: QueuedMutation,
    private val client: ApiService,
) : CrewApiCall<String> {
    /**
     * A null group id is sent as an empty string alongside the decoded payload.
     */
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.updateBudget(
            request.groupId.orEmpty(),
            // The queued payload is decoded back into the request body.
            client.network.json.a(request.payload, A_2.serializer()),
        )
}
