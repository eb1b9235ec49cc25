package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.getMySpending] with the key and value.
 */
internal class FetchSpendingDetailCall(
    private val key: String,
    private val value: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.getMySpending(key, value)
}
