/*
 * Calls deleteMe on the API and returns the JSON object it gives back.
 */
package app.repository

import app.api.CrewApi

class FetchAllRequest : CrewApiCall<kotlinx.serialization.json.JsonObject> {
    override suspend fun invoke(receiver: CrewApi): kotlinx.serialization.json.JsonObject = receiver.deleteMe()
}
