package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.deleteReceipt] with the key and value.
 */
internal class UpdateItemCall(
    private val key: String,
    private val value: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.deleteReceipt(key, value)
}
