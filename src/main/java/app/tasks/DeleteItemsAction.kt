/*
 * Deletes items one by one, each inside its own runCatching. A failed delete skips only that
 * item's tracking and dismissal, and the loop goes on. The task fetch, selection update and
 * refresh happen once, after the loop.
 */
package app.tasks

import app.analytics.AnalyticsHub
import app.api.ItemType
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Deletes the given items, syncs the tasks and removes the given ids from the selection. */
class DeleteItemsAction(
    private val items: List<Item>,
    private val viewModel: TasksViewModel,
    private val selectedIds: Set<String>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (item in items) {
            runCatching { viewModel.repository.deleteItem(item.id) }
                .onSuccess {
                    AnalyticsHub.broadcastEvent("item_deleted", mapOf("item_type" to item.type))
                    viewModel.notifier.dismissItem(item.id)
                }
        }

        runCatching { viewModel.repository.fetchItemsOfType(ItemType.TASK) }
        // This removes the whole given id set, whichever deletes succeeded.
        viewModel.selectedIdsState.update { it - selectedIds }
        viewModel.beginRefresh()
    }
}
