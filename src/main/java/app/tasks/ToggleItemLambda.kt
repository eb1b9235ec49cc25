/*
 * Saves an item's notify flag. On success it resyncs reminders; on failure it undoes the
 * optimistic UI toggle.
 */
package app.tasks

import app.analytics.AnalyticsHub
import app.analytics.ReminderManager
import app.api.ItemType
import app.repository.ExpenseRepository
import android.content.Context
import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal class ToggleItemLambda(
    private val repository: ExpenseRepository,
    private val item: Item,
    private val notify: Boolean,
    private val context: Context,
    private val toggleState: MutableState<Map<String, Boolean>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            // setNotify returns the updated item, which the success path places into both cached
            // lists.
            repository.setNotify(item.id, notify)
        }.onSuccess { updated ->
            AnalyticsHub.broadcastEvent("item_notify_toggled", mapOf("item_type" to item.type, "on" to notify.toString()))
            // The cached event and task lists may still hold the old copy, so each one swaps in
            // the updated item by id. A missing type counts as an empty list.
            ReminderManager(context).syncReminders(
                repository.currentGroupId.value,
                (repository.itemsByType.value[ItemType.EVENT] ?: emptyList()).map { if (it.id == updated.id) updated else it },
                (repository.itemsByType.value[ItemType.TASK] ?: emptyList()).map { if (it.id == updated.id) updated else it },
                true,
            )
        }.onFailure { error ->
            if (error is CancellationException) throw error
            // Revert the optimistic toggle for this item
            toggleState.value = toggleState.value - item.id
        }
    }

}
