package app.tasks

import app.analytics.AnalyticsHub
import app.api.ItemType
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Deletes a single item. On success the deletion is tracked, the item's list is
 * synced and a refresh is started; in every case the item leaves the selection.
 */
class DeleteItemAction(
    private val viewModel: TasksViewModel,
    private val item: Item,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failed delete is swallowed. Only the selection cleanup below runs.
        runCatching { viewModel.repository.deleteItem(item.id) }
            .onSuccess {
                AnalyticsHub.broadcastEvent("item_deleted", mapOf("item_type" to item.type))
                viewModel.notifier.dismissItem(item.id)
                // Every type other than "event" is synced as the task list.
                val type = if (item.type == "event") ItemType.EVENT else ItemType.TASK
                // A sync failure is ignored. Deselection and refresh still run.
                runCatching { viewModel.repository.fetchItemsOfType(type) }
                viewModel.selectedIdsState.update { it - item.id }
                viewModel.beginRefresh()
            }
            .onFailure {
                // A failed delete still removes the item from the selection.
                viewModel.selectedIdsState.update { it - item.id }
            }
    }
}
