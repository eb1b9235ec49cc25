package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.getDeletedExpenses] with the item id.
 */
internal class FetchItemCall(
    private val itemId: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.getDeletedExpenses(itemId)
}
