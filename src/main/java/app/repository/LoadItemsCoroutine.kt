package app.repository

import app.api.ItemType

/**
 * Input: itemType: ItemType
 * Output: List of items from client.callApi getItems
 */
suspend fun ExpenseRepository.loadItems(itemType: ItemType) = client.callApi {
    // The group id is read when the request runs and may be null.
    getItems(
        itemType.path,
        activeGroupId.value,
        "all"
    )
}.items
