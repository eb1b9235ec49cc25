/*
 * Switches notification for one item through the repository, reports an item_notify_toggled event
 * with the item type on success, then calls launchInScope whatever the outcome.
 */
package app.tasks

import android.content.Context
import app.analytics.AnalyticsHub
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.ToggleItemNotifyCoroutine(
    repository: ExpenseRepository,
    item: Item,
    enabled: Boolean,
    scope: CoroutineScope,
    context: Context,
) {
    val result = Result.runCatching { repository.setNotify(item.id, enabled) }
    // Cancellation is rethrown so the coroutine still stops; any other failure is swallowed.
    result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
    // The event is only reported when the change went through.
    if (result.isSuccess) {
        val enabledText = enabled.toString()
        AnalyticsHub.broadcastEvent(
            "item_notify_toggled", mapOf("item_type" to item.type, "on" to enabledText))
    }
    launchInScope(scope, context, repository)
}
