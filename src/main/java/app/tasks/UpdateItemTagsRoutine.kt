package app.tasks

import app.analytics.AnalyticsHub
import app.api.ItemType
import kotlinx.coroutines.CancellationException

/** Updates tags for an item and submits analytics. */
internal class UpdateItemTagsRoutine(
    private val viewModel: TasksViewModel,
    private val itemId: String,
    private val itemType: ItemType,
    private val tags: List<String>,
) {
    suspend fun run() {
        // Any exception from the update other than cancellation is caught and dropped. Analytics
        // fire only on success, labelled with the type's key.
        runCatching {
            viewModel.repository.setItemTags(itemId, tags)
            viewModel.repository.fetchItemsOfType(itemType)
        }.onSuccess {
            AnalyticsHub.broadcastEvent("item_tags_updated", mapOf("item_type" to itemType.key))
        }.onFailure { if (it is CancellationException) throw it }
    }
}
