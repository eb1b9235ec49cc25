package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The central repository: the app's data, the calls that change it and the state the screens
 * read. Its members come in with the jobs that call them.
 */
class ExpenseRepository(context: Context) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Set by CrewApp once its network callback is registered for this repository. */
    @Volatile
    var networkCallbackRegistered = false

    val networkMonitor = NetworkMonitor(context)

    /** Builds the state that [applyPending] applies once the network is back; null while nothing waits. */
    @Volatile
    var pendingFactory: (() -> Any?)? = null

    /** The offline copy of the festival content; null while none was made. */
    @Volatile
    var offlineFileCache: OfflineFileCache? = null

    /** Queued changes made offline; nothing is queued until an offline change is made. */
    @Volatile
    var mutationStore: MutationStore? = null

    suspend fun syncPendingMutations() {
        mutationStore?.flush(this)
    }

    suspend fun fetchItemList() {
        offlineFileCache?.refresh(this)
    }

    suspend fun applyPending(state: Any?) {
        pendingFactory = null
    }

    /** Queued offline changes, sent in order once online. */
    interface MutationStore {
        fun isQueueEmpty(): Boolean
        suspend fun flush(repository: ExpenseRepository)
    }

    /** An offline copy of the festival content. */
    interface OfflineFileCache {
        suspend fun refresh(repository: ExpenseRepository)
    }
}

/** Whether the device has a network that reaches the internet. */
class NetworkMonitor(private val context: Context) {
    fun isOnline(): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
