/*
 * Runs one createFolder call on model for a fixed item and folder as a suspend block, ignoring its
 * scope.
 */
package app.documents

import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class ItemFileSuspend(
    private val model: ItemActions,
    private val item: Item,
    private val folder: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.createFolder(item, folder)
    }
}
