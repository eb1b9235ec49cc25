/*
 * Sends the new task order to the repository and reports analytics only when that call succeeds.
 */
package app.tasks

import app.analytics.AnalyticsHub
import app.api.ItemType

/** Reorders task items and submits analytics. */
internal class ReorderItemsRoutine(
    private val viewModel: TasksViewModel,
    private val items: ArrayList<String>,
) {
    suspend fun run() {
        // Any failure is caught and dropped silently.
        runCatching { viewModel.repository.reorderItems(items, ItemType.TASK) }
            .onSuccess {
                AnalyticsHub.broadcastEvent("item_reordered", mapOf("item_type" to "task"))
            }
    }
}
