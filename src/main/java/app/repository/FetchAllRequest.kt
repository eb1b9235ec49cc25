package app.repository

import app.api.CrewApi

/**
 * Takes no input, and each invoke issues the deleteMe call.
 */
class FetchAllRequest : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String = receiver.deleteMe()
}
