/*
 * Runs model.moveItemToRoot for the given item's id as a suspend block whose CoroutineScope is
 * unused.
 */
package app.documents

import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class ItemNameSuspend(
    private val model: ItemActions,
    private val item: Item,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.moveItemToRoot(item.id)
    }
}
