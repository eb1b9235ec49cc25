/*
 * Saves the set of groups an item is shared with. On success it records analytics and reloads. On
 * failure it rolls the shared state back to previousGroupIds.
 */
package app.tasks

import android.content.Context
import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

internal suspend fun ItemShareAction(previousGroupIds: Set<String>, item: Item, selectedGroupIds: LinkedHashSet<String>, repository: ExpenseRepository, sharedGroupIds: MutableState<Set<String>>, scope: CoroutineScope, context: Context) {
    // A LinkedHashSet keeps insertion order in the list, and an empty set sends an empty list.
    val result = runCatching { repository.updateItemGroups(item.id, selectedGroupIds.toList()) }
    if (result.isSuccess) {
        // For two selected groups this sends shared_to_group "true" and group_count "2". For none
        // it sends "false" and "0".
        AnalyticsHub.broadcastEvent("item_share_changed", mapOf("item_type" to item.type, "shared_to_group" to selectedGroupIds.isNotEmpty().toString(), "group_count" to selectedGroupIds.size.toString()))
        launchInScope(scope, context, repository)
    } else {
        // Restore the previous selection when the update fails
        sharedGroupIds.value = previousGroupIds
    }
}
