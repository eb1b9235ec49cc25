/*
 * Suspends while the item actions delete by the item's id, not the item itself.
 */
package app.documents

import com.elroria.app.data.Item

internal suspend fun deleteItemCoroutine(actions: ItemActions, item: Item) {
    actions.deleteItem(item.id)
}
