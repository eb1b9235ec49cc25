/*
 * Sets an item's completed flag through the repository, passing the current assignee for
 * assignable items, and on success reports the change and may dismiss its reminder. Failures are
 * caught, so launchInScope and, for non-personal items, the listener reset run either way.
 */
package app.tasks

import android.content.Context
import app.analytics.AnalyticsHub
import app.analytics.ReminderManager
import app.home.AppStateStore
import app.repository.ExpenseRepository
import app.util.ContextUtil
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.CompleteTaskCoroutine(
    item: Item,
    repository: ExpenseRepository,
    personal: Boolean,
    listener: AppStateStore,
    completed: Boolean,
    context: Context,
    scope: CoroutineScope,
) {
    // Non-assignable items get null; otherwise the flow's current value, possibly null, is passed.
    val assignee = if (ContextUtil.isAssignable(item)) {
        repository._assigneesFlow.flow.value as String?
    } else {
        null
    }
    val result = Result.runCatching { repository.completeItem(item.id, completed, assignee) }
    // Reporting and reminder handling only happen when the update went through.
    if (result.isSuccess) {
        val completedText = completed.toString()
        // A personal sign-off adds a signoff entry to the event properties.
        AnalyticsHub.broadcastEvent(
            "task_completed",
            mapOf(
                "item_type" to "task",
                "on" to completedText,
            ) + (if (personal) mapOf("signoff" to "personal") else emptyMap()),
        )
        if (!personal && completed) {
            ReminderManager(context).dismissItem(item.id)
        }
    }
    launchInScope(scope, context, repository)
    if (!personal) {
        listener.reset()
    }
}
