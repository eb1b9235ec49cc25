/*
 * Refreshes event and task lists, then passes them to ReminderManager.syncReminders with the
 * current group id. Fetch failures are swallowed by runCatching, so the sync still runs with
 * whatever itemsByType holds afterwards.
 */
package app.tasks

import android.content.Context
import app.analytics.ReminderManager
import app.api.ItemType
import app.repository.ExpenseRepository

internal suspend fun runNotificationSync(context: Context, repository: ExpenseRepository) {
        @Suppress("TooGenericExceptionCaught")
        runCatching { repository.fetchItems(ItemType.EVENT) }
        @Suppress("TooGenericExceptionCaught")
        runCatching { repository.fetchItems(ItemType.TASK) }
        val reminder = ReminderManager(context)
        val events = repository.itemsByType.value[ItemType.EVENT].orEmpty()
        val tasks = repository.itemsByType.value[ItemType.TASK].orEmpty()
        reminder.syncReminders(repository.currentGroupId.value, events, tasks, false)
}
