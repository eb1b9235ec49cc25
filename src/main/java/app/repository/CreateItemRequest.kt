package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.Item

/**
 * Creates an item from a body the caller built, and returns the item as received.
 */
class CreateItemRequest(private val body: CreateItemBody) : CrewApiCall<Item> {
    override suspend fun invoke(receiver: CrewApi): Item = receiver.createItem(body)
}
