/*
 * Suspends while the item actions filter by this item's id and the query string.
 */
package app.documents

import com.elroria.app.data.Item

internal suspend fun filterItemsCoroutine(actions: ItemActions, item: Item, query: String) {
    actions.filterItems(item.id, query)
}
