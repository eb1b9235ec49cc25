/*
 * Archives the item and resets the app state store only if archiving returns true.
 */
package app.documents

import app.home.AppStateStore
import com.elroria.app.data.Item

internal suspend fun confirmItemCoroutine(actions: ItemActions, item: Item, store: AppStateStore) {
    if (actions.archiveItem(item)) {
        store.reset()
    }
}
