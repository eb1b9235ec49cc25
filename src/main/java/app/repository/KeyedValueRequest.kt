package app.repository

import app.api.CrewApi
import kotlinx.serialization.json.JsonObject
import retrofit2.Response

/**
 * Sends the value under the given key through setMyBudget and returns the response.
 */
class KeyedValueRequest(
    private val key: String,
    private val value: JsonObject,
) : CrewApiCall<Response<Unit>> {
    override suspend fun invoke(receiver: CrewApi): Response<Unit> = receiver.setMyBudget(key, value)
}
