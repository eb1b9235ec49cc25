/*
 * Coroutine body that asks viewModel to download the given item for offline use, suspending until
 * that call returns.
 */
package app.documents

import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class ItemRefreshJob(
    val viewModel: ItemActions,
    val item: Item,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.downloadForOffline(item)
    }
}
