package app.repository

import app.api.CrewApi

/**
 * Passes key and value, in that order, as the two arguments of getGroupBalances.
 */
class KeyedPairRequest(
    private val key: String,
    private val value: String,
) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String = receiver.getGroupBalances(key, value)
}
