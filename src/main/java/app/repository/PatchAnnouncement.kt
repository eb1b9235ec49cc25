/*
 * Replays a queued announcement edit by decoding the mutation's stored JSON payload and patching
 * the announcement that has the mutation's id.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.PatchAnnouncementBody

class PatchAnnouncement(private val request: QueuedMutation, private val repository: ExpenseRepository) : ApiCall<com.elroria.app.data.Announcement> {
    override suspend fun CrewApi.execute() = run {
        // A payload that does not fit PatchAnnouncementBody throws here, so no patch request is
        // sent.
        val body = repository.apiClient.json.decodeFromString(PatchAnnouncementBody.serializer(), request.payloadJson)
        patchAnnouncement(request.id, body)
    }
}
