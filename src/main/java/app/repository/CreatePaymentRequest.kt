package app.repository

import app.api.CrewApi
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Sends the amount and currency as a JSON object body. */
class CreatePaymentRequest(private val accountId: String, private val amount: Double, private val currency: String) {
    /**
     * The body has two keys: amount as a JSON number and currency as a JSON string.
     */
    suspend operator fun invoke(api: CrewApi) = api.createPayment(accountId, JsonObject(mapOf("amount" to JsonPrimitive(amount), "currency" to JsonPrimitive(currency))))
}
