package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.refreshAnnouncement] with the id.
 */
internal class DeleteItemCall(
    private val id: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.refreshAnnouncement(id)
}
