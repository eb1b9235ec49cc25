package app.repository

import app.api.CrewApi
import t7.A_2

/**
 * Sends the value under the given key through putBudget and returns the raw response string.
 */
class KeyedValueRequest(
    private val key: String,
    private val value: A_2,
) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String = receiver.putBudget(key, value)
}
