package app.tasks

import app.api.ItemType
import kotlinx.coroutines.CoroutineScope

/**
 * Loads events, then event items, then task items, each independently of the others' failures.
 * Syncs the items afterwards, notes the time and clears the loading flag; a refresh asked for meanwhile runs then.
 */
internal class LoadTasksRoutine(private val viewModel: TasksViewModel) {
    suspend fun run(scope: CoroutineScope) {
        val repo = viewModel.repository
        // Each load is wrapped on its own, so one failure skips only that load. Syncing and
        // clearing the flag still run afterwards.
        runCatching { repo.loadGroups() }
        runCatching { repo.fetchItemsOfType(ItemType.EVENT) }
        runCatching { repo.fetchItemsOfType(ItemType.TASK); repo.refreshMembers() }
        viewModel.syncItems()
        viewModel.lastSyncTimeState.value = System.currentTimeMillis()
        viewModel.loadingState.value = false
        if (viewModel.refreshAgain) { viewModel.refreshAgain = false; viewModel.beginRefresh() }
    }
}
