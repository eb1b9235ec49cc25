package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.CreateItemBody

/**
 * Replays a queued item creation. Only the payload is used; the mutation's id and group id are
 * ignored.
 */
class CreateItemWithClientRequest(
    private val request: QueuedMutation,
    private val client: ApiService,
) : CrewApiCall<String> {
    // The queued payload is decoded back into the request body.
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.createItem(client.network.json.a(request.payload, CreateItemBody.serializer()))
}
