package app.repository

import app.api.CrewApi

/**
 * Fetches announcements for the group with the given id, returning the raw response.
 */
class StringIdRequest(private val id: String) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String = receiver.getGroupAnnouncements(id)
}
