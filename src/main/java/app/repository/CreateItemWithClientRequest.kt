package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.Item

/**
 * Replays a queued item creation. Only the payload is used; the mutation's id and group id are
 * ignored.
 */
class CreateItemWithClientRequest(
    private val request: QueuedMutation,
    private val client: ExpenseRepository,
) : CrewApiCall<Item> {
    // The queued payload is decoded back into the request body.
    override suspend fun invoke(receiver: CrewApi): Item =
        receiver.createItem(client.apiClient.json.decodeFromString(CreateItemBody.serializer(), request.payloadJson))
}
