/*
 * Suspending action that saves the groups an item is shared with. On failure it sets sharedState
 * back to selectedGroups. On success it reports the change to analytics, then refreshes items of
 * that type and ignores refresh errors.
 */
package app.item

import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import app.api.ItemType
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

internal class ShareItemCoroutine(
    private val selectedGroups: Set<String>,
    private val itemType: ItemType,
    private val sharedGroups: Set<String>,
    private val repository: ExpenseRepository,
    private val item: Item,
    private val sharedState: MutableState<Set<String>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            repository.updateItemGroups(item.id, sharedGroups.toList())
        }.onFailure {
            // sharedGroups is what was sent; on failure the state returns to selectedGroups.
            sharedState.value = selectedGroups
            return
        }.onSuccess {
            // An empty sharedGroups reports shared_to_group as "false" and group_count as "0".
            AnalyticsHub.broadcastEvent(
                "item_share_changed",
                mapOf(
                    "item_type" to itemType.name,
                    "shared_to_group" to sharedGroups.isNotEmpty().toString(),
                    "group_count" to sharedGroups.size.toString(),
                ),
            )
            runCatching { repository.fetchItemsOfType(itemType) }
        }
    }
}
