/*
 * Calls setMyBudget for value with an amount set to JSON null, and returns the raw response.
 */
package app.repository

import app.api.CrewApi
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

class SubmitAmount(private val value: String) : ApiCall<retrofit2.Response<Unit>> {
    override suspend fun CrewApi.execute() = setMyBudget(value, JsonObject(mapOf("amount" to JsonNull)))
}
