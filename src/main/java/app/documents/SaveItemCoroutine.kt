/*
 * Suspends until the item actions save the given item; no result is returned.
 */
package app.documents

import com.elroria.app.data.Item

internal suspend fun saveItemCoroutine(actions: ItemActions, item: Item) {
    actions.saveItem(item)
}
