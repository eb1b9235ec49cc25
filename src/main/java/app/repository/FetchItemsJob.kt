package app.repository

import app.api.ItemType

/**
 * Fetches the items for the given key and item type through the API client.
 */
class FetchItemsJob(
    private val repo: ExpenseRepository,
    private val key: String,
    private val source: ItemType,
) {

    /**
     * Only the items field of the response is kept.
     */
    suspend operator fun invoke(): List<Item> =
        repo.apiClient.callApi {
            // The API receives source.apiName, not the enum constant itself.
            getGuestFestivalItems(key, source.apiName)
        }.items
}
