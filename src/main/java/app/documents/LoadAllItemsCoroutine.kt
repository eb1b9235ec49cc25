/*
 * Replaces the item's sharing list with an empty list through updateSharing.
 */
package app.documents

import com.elroria.app.data.Item

internal suspend fun loadAllItemsCoroutine(actions: ItemActions, item: Item) {
    actions.updateSharing(item, emptyList())
}
