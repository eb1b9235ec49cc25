package app.repository

import app.api.CrewApi

/**
 * Fetches the announcements for the given id.
 */
class RemoveItemJob(private val id: String) {

    /**
     * Needs a CrewApi receiver and returns the announcements list exactly as received.
     */
    suspend operator fun CrewApi.invoke(): com.elroria.app.data.AnnouncementsEnvelope =
        getGroupAnnouncements(id)
}
