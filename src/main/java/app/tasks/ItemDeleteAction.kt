/*
 * Deletes an item. Only on success does it record an analytics event and dismiss the item's
 * reminder. It then always reloads and resets the navigator.
 */
package app.tasks

import android.content.Context
import app.analytics.AnalyticsHub
import app.analytics.ReminderManager
import app.home.AppStateStore
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

internal suspend fun ItemDeleteAction(navigator: AppStateStore, repository: ExpenseRepository, item: Item, context: Context, scope: CoroutineScope) {
    val result = runCatching { repository.deleteItem(item.id) }
    if (result.isSuccess) {
        AnalyticsHub.broadcastEvent("item_deleted", mapOf("item_type" to item.type))
        ReminderManager(context).dismissItem(item.id)
    }
    // Runs even when the delete failed, because runCatching keeps the exception from propagating.
    launchInScope(scope, context, repository)
    navigator.reset()
}
