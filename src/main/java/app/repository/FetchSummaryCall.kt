package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.getPersonalExpenses] with the id.
 */
internal class FetchSummaryCall(
    private val id: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.getPersonalExpenses(id)
}
