/*
 * Toggles an item's done state in the repository. On success it reports analytics, dismisses the
 * item's notification when marking it done, refetches tasks and syncs. On failure it drops the id
 * from the pending and selected ids.
 */
package app.tasks

import app.analytics.AnalyticsHub
import app.api.ItemType
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Marks an item complete/incomplete, cancels notifications, and updates task state. */
internal class ToggleCompletionRoutine(
    private val item: Item,
    private val viewModel: TasksViewModel,
    private val on: Boolean,
) {
    suspend fun run(scope: CoroutineScope) {
        // A group sign-off item is marked done for the current group; others send no group.
        val repeatId = if (item.signoff == "group") viewModel.repository.currentGroupId.value else null
        val result = runCatching {
            viewModel.repository.setDone(item.id, on, repeatId)
        }
        result.onSuccess {
            AnalyticsHub.broadcastEvent("task_completed", mapOf("item_type" to item.type, "on" to on.toString()))
            // The notification is dismissed only when marking the item done, not when unmarking
            // it.
            if (on) {
                viewModel.notifier.dismissItem(item.id)
            }
            // A failed refetch is ignored, so the pending id is still cleared and the items are
            // still synced.
            runCatching { viewModel.repository.fetchItemsOfType(ItemType.TASK) }

            viewModel.taskState.update { it.copy(pending = it.pending - item.id) }
            viewModel.syncItems()
        }

        // Unlike success, failure also removes the id from the selected ids.
        if (result.exceptionOrNull() != null) {
            viewModel.taskState.update { it.copy(pending = it.pending - item.id) }
            viewModel.selectedIdsState.update { it - item.id }
        }
    }
}
