package app.tasks

import app.analytics.TrackingAnalytics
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
        // Deletes one at a time. A failed item gets no tracking or notify, and the loop continues.
        for (item in items) {
            runCatching { viewModel.repository.deleteItem(item.id) }
                .onSuccess {
                    TrackingAnalytics.submitPair("item_type", item.type, "item_deleted")
                    viewModel.notifier.notify(item.id)
                }
        }

        // Syncs only the task list, whatever types the deleted items had. A sync failure is
        // ignored.
        runCatching { viewModel.repository.syncItems(ItemType.TASK) }
        // Removes every given id, including ids whose delete failed.
        viewModel.uiState.update { it.copy(selectedIds = it.selectedIds - selectedIds) }
        viewModel.beginRefresh()
    }
}
