package app.repository

import app.api.CrewApi

/**
 * Clears the items for the given id.
 */
class ClearItemsJob(private val id: String) {

    /**
     * Returns whatever list clearItems yields; call it with a CrewApi receiver.
     */
    suspend operator fun CrewApi.invoke(): List<AnnouncementsResponse> =
        clearItems(id)
}
