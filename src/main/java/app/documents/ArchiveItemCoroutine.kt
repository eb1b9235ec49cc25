/*
 * Suspends until the item actions archive the given item; the result is ignored.
 */
package app.documents

import com.elroria.app.data.Item

internal suspend fun archiveItemCoroutine(actions: ItemActions, item: Item) {
    actions.archiveItem(item)
}
