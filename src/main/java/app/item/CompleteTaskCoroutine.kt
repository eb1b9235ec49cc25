/*
 * Sets a task's done flag, logs analytics only when that succeeds, then refetches tasks and resets
 * the shell whether or not the update worked.
 */
package app.item

import app.analytics.AnalyticsHub
import app.api.ItemType
import app.repository.ExpenseRepository
import app.home.AppStateStore as ShellController
import com.elroria.app.data.Item

internal suspend fun completeTask(
    shell: ShellController,
    repository: ExpenseRepository,
    item: Item,
    done: Boolean,
) {
    val result = runCatching { repository.setDone(item.id, done) }
    if (result.isSuccess) {
        AnalyticsHub.broadcastEvent(
            "task_completed", mapOf("item_type" to "task", "on" to done.toString())
        )
    }
    // A failed refetch is ignored, so the shell reset still runs.
    runCatching { repository.fetchItemsOfType(ItemType.TASK) }
    shell.reset()
}
