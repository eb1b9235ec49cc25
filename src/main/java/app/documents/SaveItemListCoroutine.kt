/*
 * Copies the given string list to a read-only list and passes it as the item's sharing update.
 */
package app.documents

import com.elroria.app.data.Item

internal suspend fun saveItemListCoroutine(actions: ItemActions, item: Item, items: ArrayList<String>) {
    actions.updateSharing(item, items.toList())
}
