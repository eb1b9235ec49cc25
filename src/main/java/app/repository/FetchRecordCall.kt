package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.deletePersonalExpense] with the record id.
 */
internal class FetchRecordCall(
    private val recordId: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.deletePersonalExpense(recordId)
}
