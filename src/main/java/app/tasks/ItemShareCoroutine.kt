/*
 * Changes whether a task is shared, then refreshes tasks. share() either unshares the item or
 * shares it to groupId, and logs an analytics event when that step did not throw. It then
 * refetches tasks and syncs the view model whether or not the change worked.
 */
package app.tasks

import app.analytics.AnalyticsHub
import app.api.ItemType
import com.elroria.app.data.Item

internal class ItemShareCoroutine(
    private val viewModel: TasksViewModel,
    private val shared: Boolean,
    private val groupId: String?,
    private val item: Item,
) {
    suspend fun share() {
        val result = runCatching {
            if (!shared) {
                viewModel.repository.unshareItem(item.id)
            } else {
                // If groupId is null, no repository call is made, yet the result still counts as a
                // success.
                groupId?.let { viewModel.repository.shareItemToGroup(item.id, it) }
            }
        }
        if (result.isSuccess) {
            val groupCount = if (shared) 1 else 0
            AnalyticsHub.broadcastEvent(
                "item_share_changed",
                mapOf(
                    "item_type" to "task",
                    "shared_to_group" to shared.toString(),
                    "group_count" to groupCount.toString(),
                ),
            )
        }
        // A failed refetch is swallowed, so syncItems() still runs.
        runCatching { viewModel.repository.fetchItemsOfType(ItemType.TASK) }
        viewModel.syncItems()
    }
}
