package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.getSettlements] with the id.
 */
internal class LogoutCall(
    private val id: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.getSettlements(id)
}
