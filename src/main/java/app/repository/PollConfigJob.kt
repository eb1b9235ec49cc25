package app.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Every 30 s while online: syncs pending mutations when the queue is not empty,
 * fetches the item list every second cycle, fetches the remote config and applies
 * the pending state produced by [block]. A failing step does not stop the others.
 */
class PollConfigJob(
    private val repo: ExpenseRepository,
    private val block: NoArgAction,
) {

    suspend fun run(scope: CoroutineScope) {
        var tickCount = 0
        while (scope.isActive) {
            // The delay comes first, so the first poll runs 30 s after start.
            delay(30_000L)
            // Offline cycles don't advance tickCount, so the parity below counts online cycles
            // only.
            if (!repo.networkMonitor.isOnline()) continue
            tickCount += 1
            runCatching {
                val store = repo.mutationStore
                if (store != null && !store.isQueueEmpty()) repo.syncPendingMutations()
            }
            // On online cycles 2, 4, 6…, that is every 60 s while staying online.
            if (tickCount % 2 == 0) {
                runCatching { repo.fetchItemList() }
            }
            runCatching { repo.loadConfig() }
            runCatching { repo.applyPending(block.invoke()) }
        }
    }
}
