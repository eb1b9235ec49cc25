package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.ApiClient
import com.elroria.app.data.Group
import com.elroria.app.data.MyJoinRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import repository.Category

/**
 * The central repository: the app's data, the calls that change it and the state the screens
 * read. Its members come in with the jobs that call them.
 */
class ExpenseRepository(context: Context, val apiClient: ApiClient) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val prefs = context.getSharedPreferences("repository", Context.MODE_PRIVATE)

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

    private val eventsFlow = MutableSharedFlow<String>(extraBufferCapacity = 16)
    /** What changed, for screens that reload on it: "groups" after the groups were loaded. */
    val events: SharedFlow<String> = eventsFlow.asSharedFlow()

    private val groupsFlow = MutableStateFlow<List<Group>>(emptyList())
    val groups: StateFlow<List<Group>> = groupsFlow.asStateFlow()

    private val currentGroupIdFlow = MutableStateFlow(prefs.getString("current_group", null))
    val currentGroupId: StateFlow<String?> = currentGroupIdFlow.asStateFlow()

    private val aiConfigFlow = MutableStateFlow(AIRemoteConfig())
    val aiConfig: StateFlow<AIRemoteConfig> = aiConfigFlow.asStateFlow()

    /** Loads the user's groups; the current group stays when it is still among them, else the first. */
    suspend fun loadGroups() {
        val loaded = apiClient.callApi { it.getGroups() }.groups
        groupsFlow.value = loaded
        val current = currentGroupIdFlow.value
        if (current == null || loaded.none { it.id == current }) setCurrentGroup(loaded.firstOrNull()?.id)
        eventsFlow.tryEmit("groups")
    }

    suspend fun switchGroup(groupId: String) {
        setCurrentGroup(groupId)
    }

    private fun setCurrentGroup(groupId: String?) {
        currentGroupIdFlow.value = groupId
        prefs.edit().putString("current_group", groupId).apply()
    }

    suspend fun fetchJoinRequests(): List<MyJoinRequest> = apiClient.callApi { it.getMyJoinRequests() }.requests

    suspend fun loadConfig() {
        aiConfigFlow.value = apiClient.callApi { it.getConfig() }.ai
    }

    /** What a tab shows depends on the groups; the tab's own data comes in with its area. */
    suspend fun refreshTab(tab: Category) {
        loadGroups()
    }

    /** Connects the signed-in user to a festival; no festival, no call. */
    suspend fun associateUserWithFestival(festivalId: String?) {
        if (festivalId != null) apiClient.callApi { it.connectFestival(festivalId) }
    }

    /** Forgets the signed-in user's data. */
    fun clear() {
        groupsFlow.value = emptyList()
        setCurrentGroup(null)
    }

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
