package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.removeGroupFestival] with the key and value.
 */
internal class RegisterCall(
    private val key: String,
    private val value: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.removeGroupFestival(key, value)
}
