/*
 * Coroutine body that passes the pending list to viewModel.refreshItems and suspends until that
 * call returns.
 */
package app.documents

import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class ItemListSaveJob(
    val viewModel: ItemActions,
    val pending: ArrayList<Item>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.refreshItems(pending)
    }
}
