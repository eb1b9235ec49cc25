/*
 * Replays a queued notify mutation. The stored JSON payload becomes a NotifyBody, which is sent
 * for the item with the mutation's id.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.NotifyBody

class SendNotification(private val request: QueuedMutation, private val repository: ExpenseRepository) : ApiCall<com.elroria.app.data.Item> {
    override suspend fun CrewApi.execute() = run {
        // A malformed payload throws here, before notifyItem runs.
        val body = repository.apiClient.json.decodeFromString(NotifyBody.serializer(), request.payloadJson)
        notifyItem(request.id, body)
    }
}
