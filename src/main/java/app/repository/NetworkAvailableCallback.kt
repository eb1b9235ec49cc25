package app.repository

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * On every onAvailable() while online: syncs pending mutations, fetches the item
 * list, applies the pending state if a factory is set and runs the device sync on
 * the IO dispatcher. A failing step does not stop the others.
 */
class NetworkAvailableCallback(
    private val repo: ExpenseRepository,
    private val otherRepo: ExpenseRepository,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        if (!repo.networkMonitor.isOnline()) return
        // onAvailable should return quickly, so the work is launched in repo.scope.
        repo.scope.launch {
            runCatching { repo.syncPendingMutations() }
            runCatching { repo.fetchItemList() }
            // Skipped when pendingFactory is null; the other steps still run.
            repo.pendingFactory?.let { factory -> runCatching { repo.applyPending(factory.invoke()) } }
            runCatching {
                withContext(Dispatchers.IO) {
                    // Only the device sync moves to IO; earlier steps keep repo.scope's
                    // dispatcher.
                    SyncGuestDeviceJob(repo, otherRepo).invoke()
                }
            }
        }
    }
}
