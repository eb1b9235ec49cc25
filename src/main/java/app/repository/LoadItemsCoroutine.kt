package app.repository

import app.api.ItemType

/**
 * Input: itemType: ItemType
 * Output: List of items from client.callApi getItems
 */
suspend fun ExpenseRepository.loadItems(itemType: ItemType) = apiClient.callApi {
    // The group id is read when the request runs and may be null.
    it.getItems(
        itemType.key,
        currentGroupId.value,
        "all"
    )
}.items
