/*
 * Replays a queued announcement creation. It rebuilds the request body from the mutation's stored
 * JSON and posts it under value.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.CreateAnnouncementBody

class CreateAnnouncement(private val value: String, private val repository: ExpenseRepository, private val request: QueuedMutation) : ApiCall<com.elroria.app.data.Announcement> {
    override suspend fun CrewApi.execute() = run {
        // Decoding uses the repository client's Json, so a payload that does not fit
        // CreateAnnouncementBody throws before any request is made.
        val body = repository.apiClient.json.decodeFromString(CreateAnnouncementBody.serializer(), request.payloadJson)
        createAnnouncement(value, body)
    }
}
