/*
 * Fetches tasks, then events, ignoring either failure. It then syncs reminders for the current
 * group from whatever the repository's itemsByType map holds.
 */
package app.tasks

import android.content.Context
import app.analytics.ReminderManager
import app.api.ItemType
import app.repository.ExpenseRepository

internal suspend fun LoadItemsAction(context: Context, repository: ExpenseRepository) {
    runCatching { repository.fetchItems(ItemType.TASK) }
    runCatching { repository.fetchItems(ItemType.EVENT) }
    val reminderManager = ReminderManager(context)
    // A type absent from the map becomes an empty list, so syncing still runs after a failed
    // fetch.
    val events = repository.itemsByType.value[ItemType.EVENT] ?: emptyList()
    val tasks = repository.itemsByType.value[ItemType.TASK] ?: emptyList()
    reminderManager.syncReminders(repository.currentGroupId.value, events, tasks, true)
}
