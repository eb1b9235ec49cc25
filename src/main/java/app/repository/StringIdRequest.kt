/*
 * Fetches the announcements of the group with the given id and returns the envelope.
 */
package app.repository

import app.api.CrewApi

class StringIdRequest(private val id: String) : CrewApiCall<com.elroria.app.data.AnnouncementsEnvelope> {
    override suspend fun invoke(receiver: CrewApi): com.elroria.app.data.AnnouncementsEnvelope = receiver.getGroupAnnouncements(id)
}
