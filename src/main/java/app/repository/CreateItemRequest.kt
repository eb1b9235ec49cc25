package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateItemBody

/**
 * Creates an item from a body the caller built, and returns the response string as received.
 */
class CreateItemRequest(private val body: CreateItemBody) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String = receiver.createItem(body)
}
