package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.ApiClient
import com.elroria.app.data.Group
import com.elroria.app.data.MyJoinRequest
import app.crew.snapshot.OfflineFileCache
import app.crew.snapshot.AnalyticsTracker
import app.crew.snapshot.CrewDataSnapshot
import app.crew.snapshot.MutationQueueStore
import app.crew.snapshot.QueuedMutation
import app.crew.snapshot.RequestOutcome
import app.crew.snapshot.SnapshotStore
import com.elroria.app.offline.DeleteItemPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import repository.Category
import app.api.ItemType
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.FileUploadUrlBody
import com.elroria.app.data.Item
import com.elroria.app.data.PatchItemBody
import com.elroria.app.data.SetItemTagsBody
import com.elroria.app.data.ShareItemBody
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import com.elroria.app.data.AttachReceiptBody
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.CreateExpenseBody
import com.elroria.app.data.CreatePersonalExpenseBody
import com.elroria.app.data.CreateSettlementBody
import com.elroria.app.data.Expense
import com.elroria.app.data.ExpenseComment
import com.elroria.app.data.ExpenseDetail
import com.elroria.app.data.FxRatesResponse
import com.elroria.app.data.Guest
import com.elroria.app.data.MySpending
import com.elroria.app.data.PatchExpenseTagsBody
import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.Settlement
import com.elroria.app.data.SettlementFromParty
import com.elroria.app.data.UpdatePersonalExpenseBody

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
    var offlineFileCache: OfflineFileCache? = OfflineFileCache(java.io.File(context.filesDir, "offline_files"))

    /** The documents area's name for [offlineFileCache]. */
    val offlineCache: OfflineFileCache? get() = offlineFileCache

    private val eventsFlow = MutableSharedFlow<String>(extraBufferCapacity = 16)
    /** What changed, for screens that reload on it: "groups" after the groups were loaded. */
    val events: SharedFlow<String> = eventsFlow.asSharedFlow()

    private val groupsFlow = MutableStateFlow<List<Group>>(emptyList())
    val groups: StateFlow<List<Group>> = groupsFlow.asStateFlow()

    private val currentGroupIdFlow = MutableStateFlow(prefs.getString("current_group", null))
    val currentGroupId: StateFlow<String?> = currentGroupIdFlow.asStateFlow()

    /** The home's search text, which the car's places list filters by too; empty matches every place. */
    val searchText = MutableStateFlow("")

    private val aiConfigFlow = MutableStateFlow(AIRemoteConfig())
    val aiConfig: StateFlow<AIRemoteConfig> = aiConfigFlow.asStateFlow()

    /** Loads the user's groups; the current group stays when it is still among them, else the first. */
    suspend fun loadGroups() {
        val loaded = if (!networkMonitor.isOnline()) snapshot.value().groups
        else apiClient.callApi { it.getGroups() }.groups.also { groups -> emit { it.copy(groups = groups) } }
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
        itemsByTypeFlow.value = emptyMap()
        membersFlow.value = emptyList()
        groupExpensesFlow.value = emptyMap()
        personalExpensesFlow.value = emptyList()
        setCurrentGroup(null)
        emit { CrewDataSnapshot() }
    }

    /** Changes made offline, replayed in order once the network is back. */
    @Volatile
    var mutationStore: MutationQueueStore? = MutationQueueStore(java.io.File(context.filesDir, "mutation_queue.json"))

    /** The data last loaded, read while offline. */
    val snapshot = SnapshotStore(java.io.File(context.filesDir, "crew_snapshot.json"))

    internal fun emit(change: (CrewDataSnapshot) -> CrewDataSnapshot) = snapshot.update(change)

    suspend fun syncPendingMutations() = ProcessQueue(this)()

    /** One drain at a time: the poll's, started while the network's still waits for answers, would send the same changes again. */
    private val drainLock = kotlinx.coroutines.sync.Mutex()

    /** Replays the queued changes, then loads the item types they touched again. */
    suspend fun drainQueue(): Unit = drainLock.withLock {
        val store = mutationStore ?: return@withLock
        val types = store.getMutations().mapNotNull { m -> ItemType.entries.firstOrNull { it.key == m.itemType } }.toSet()
        store.processMutations(::replay)
        pendingItemIds.value = store.getMutations().map { it.id }.toSet()
        types.forEach { runCatching { fetchItemsOfType(it) } }
    }

    /** Sends one queued change: a refusal drops it, no answer keeps it for the next time. */
    private suspend fun replay(mutation: QueuedMutation): RequestOutcome = try {
        when (mutation.kind) {
            AnalyticsTracker.CREATE_ITEM -> apiClient.callApi { CreateItemWithClientRequest(mutation, this)(it) }
            AnalyticsTracker.DELETE_ITEM -> {
                callStatus { it.deleteItem(mutation.id) }
                apiClient.json.decodeFromString(DeleteItemPayload.serializer(), mutation.payloadJson).fileId?.let { offlineFileCache?.evict(it) }
            }
            AnalyticsTracker.CREATE_EXPENSE ->
                keepCreated(mutation.groupId.orEmpty(), apiClient.callApi { CreateExpenseFromJsonCall(mutation.groupId.orEmpty(), this, mutation)(it) })
            AnalyticsTracker.CREATE_PERSONAL_EXPENSE -> keepCreatedPersonal(apiClient.callApi { CreatePersonalExpenseCall(mutation, this)(it) })
            AnalyticsTracker.DELETE_PERSONAL_EXPENSE -> callStatus { GetByIdRequest(mutation)(it) }
            else -> return RequestOutcome.SUCCESS_NON2XX
        }
        RequestOutcome.SUCCESS_2XX
    } catch (e: java.io.IOException) {
        RequestOutcome.RETRIABLE
    } catch (e: app.api.ApiException) {
        if (e.statusCode >= 500) RequestOutcome.RETRIABLE else RequestOutcome.SUCCESS_NON2XX
    }

    /** Queues [kind] of the wallet's expense [id] with its request, for when the network is back. */
    fun queueExpenseChange(kind: AnalyticsTracker, id: String, payloadJson: String, groupId: String?) {
        mutationStore?.applyMutation(QueuedMutation(id, kind, payloadJson, groupId, System.currentTimeMillis()))
        pendingItemIds.value = mutationStore?.getMutations().orEmpty().map { it.id }.toSet()
    }

    /** The ids of the items and expenses whose changes wait in the queue. */
    val pendingItemIds = MutableStateFlow(mutationStore?.getMutations().orEmpty().map { it.id }.toSet())

    /** The ids of the items whose delete is under way at the backend; the places grid no longer shows them. */
    val pendingUnpin = MutableStateFlow(emptySet<String>())

    /** How many places of a selection's delete are still to go (SyncItemsCoroutine counts them down). */
    val selectionCount = MutableStateFlow(0)

    /** Queues [kind] of the item [id] for when the network is back, and keeps the items shown as they now are. */
    private fun queueItemChange(kind: AnalyticsTracker, id: String, payloadJson: String, type: ItemType?, items: Map<ItemType, List<Item>>) {
        mutationStore?.applyMutation(QueuedMutation(id, kind, payloadJson, currentGroupId.value, System.currentTimeMillis(), type?.key))
        pendingItemIds.value = pendingItemIds.value + id
        itemsByTypeFlow.value = items
        items.forEach { (t, list) -> emit(SnapshotMapper(this, t, list, 0)) }
    }

    suspend fun fetchItemList() {
        offlineFileCache?.refresh(this)
    }

    suspend fun applyPending(state: Any?) {
        pendingFactory = null
    }

    // ── Groups ──

    /** The groups flow, as the home's join-requests summary collects it. */
    val secondaryFlow: StateFlow<List<Group>> get() = groups

    suspend fun createGroup(name: String): Group = apiClient.callApi { CreateGroupCall(name)(it) }

    suspend fun renameGroup(groupId: String, name: String): Group =
        apiClient.callApi { with(RenameGroupJob(groupId, name)) { it.invoke() } }

    suspend fun loadMembers(groupId: String): List<com.elroria.app.data.GroupMember> =
        apiClient.callApi { GetGroupMembersCall(groupId)(it) }

    suspend fun approveJoinRequest(groupId: String, requestId: String) =
        callStatus { it.approveJoinRequest(groupId, requestId) }

    /** Previews the invite (an unknown code fails here), then joins or asks to join. */
    suspend fun joinGroup(code: String): app.api.GroupState {
        val preview = apiClient.callApi { FetchGroupInfoCall(code)(it) }
        val answer = apiClient.callApi { JoinGroupCall(code)(it) }
        val group = answer.group
        return if (answer.status == "joined" && group != null) app.api.Member(group)
        else app.api.Pending(answer.groupName ?: preview.groupName, answer.requestId)
    }

    /** The poll that waits for a pending join to be approved, its deadline and what it calls then. */
    @Volatile
    var pendingJoinJob: kotlinx.coroutines.Job? = null
    @Volatile
    var pendingJoinDeadline = 0L
    @Volatile
    var pendingJoinCallback: () -> Unit = {}

    fun pollPendingJoin() {
        val poll = PollGroupMembersCall(pendingJoinDeadline, this, pendingJoinCallback)
        pendingJoinJob = scope.launch { with(poll) { invoke() } }
    }

    /** Forgets a group the user left or deleted; the current group moves to the first one left. */
    fun clearGroupCache(groupId: String) {
        groupsFlow.value = groupsFlow.value.filterNot { it.id == groupId }
        if (currentGroupIdFlow.value == groupId) setCurrentGroup(groupsFlow.value.firstOrNull()?.id)
    }

    suspend fun fetchFestivals(groupId: String): List<com.elroria.app.data.Festival> =
        apiClient.callApi { it.getFestivals(groupId) }.festivals

    suspend fun connectFestival(groupId: String, festivalId: String) = callStatus { it.addGroupFestival(groupId, festivalId) }

    suspend fun disconnectFestival(groupId: String, festivalId: String) = callStatus { it.removeGroupFestival(groupId, festivalId) }

    /** Runs a status-only call; a non-2xx status fails as the ApiException that callApi makes of it. */
    suspend fun callStatus(call: suspend (app.api.CrewApi) -> retrofit2.Response<Unit>) {
        apiClient.callApi { api -> call(api).also { if (!it.isSuccessful) throw retrofit2.HttpException(it) } }
    }

    // ── Items: the reminders and schedule tabs ──
    /** The signed-in user, as the session loads it. */
    var user: StateFlow<com.elroria.app.data.User?> = MutableStateFlow(null)

    fun itemsOf(type: app.api.ItemType) = itemsByType.value[type].orEmpty()

    /** The key under which a type's items of a group count as loaded, as the schedule asks. */
    fun cacheKey(type: app.api.ItemType, groupId: String?) = "${type.key}:${groupId.orEmpty()}"

    /** All the items of a group, of every type. */
    suspend fun loadGroupItems(groupId: String): List<Item> = apiClient.callApi { it.getItems(null, groupId, "all") }.items

    // ── Announcements of the current group ──
    private val announcementsFlow = MutableStateFlow<List<com.elroria.app.data.Announcement>>(emptyList())
    val announcements: StateFlow<List<com.elroria.app.data.Announcement>> = announcementsFlow.asStateFlow()

    suspend fun fetchAnnouncements(groupId: String) = apiClient.callApi { it.getGroupAnnouncements(groupId) }.data

    suspend fun loadAnnouncements() {
        announcementsFlow.value = currentGroupId.value?.let { fetchAnnouncements(it) }.orEmpty()
    }

    suspend fun postAnnouncement(groupId: String, title: String, scheduledAt: String?, link: String?, eventAt: String?, place: String?) =
        apiClient.callApi { it.createAnnouncement(groupId, com.elroria.app.data.CreateAnnouncementBody(title, eventAt, place, scheduledAt = scheduledAt, link = link)) }

    suspend fun patchAnnouncement(id: String, body: com.elroria.app.data.PatchAnnouncementBody) = apiClient.callApi { it.patchAnnouncement(id, body) }

    suspend fun deleteAnnouncement(id: String) = callStatus { it.deleteAnnouncement(id) }

    suspend fun subscribe(id: String, force: Boolean) = callStatus { it.subscribeAnnouncement(id, com.elroria.app.data.SubscribeAnnouncementBody(force)) }

    suspend fun unsubscribe(id: String) = callStatus { it.unsubscribeAnnouncement(id) }

    // ── Account ──
    /** Renames the user at the backend; the answer is the updated profile. */
    suspend fun updateDisplayName(name: String) = apiClient.callApi { it.updateMe(com.elroria.app.data.UpdateMeBody(displayName = name)) }

    /** Registers a guest device's push token for the festival [festivalId] (POST guest/devices). */
    suspend fun registerToken(token: String, festivalId: String) = apiClient.callApi { it.registerGuestDevice(com.elroria.app.data.GuestDeviceBody(token, "android", festivalId)) }

    /** Deletes the signed-in account at the backend. */
    suspend fun deleteAccount() = apiClient.callApi { it.deleteMe() }

    /** Signs in again with the current password, as the identity service asks before a new one. */
    suspend fun reauthenticate(email: String, password: String) {
        com.google.firebase.auth.FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).await()
    }

    suspend fun updatePassword(password: String) {
        com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.updatePassword(password)?.await()
    }

    /** Registers this device's biometric credential with the backend. */
    internal suspend fun enrollBiometric(call: BiometricEnrollCall) = callStatus { call(it) }

    // ── Items and files ──
    private val itemsByTypeFlow = MutableStateFlow<Map<ItemType, List<Item>>>(emptyMap())
    /** The current group's items by type, as last fetched. */
    val itemsByType: StateFlow<Map<ItemType, List<Item>>> = itemsByTypeFlow.asStateFlow()

    suspend fun getItems(type: ItemType, scope: String): List<Item> =
        apiClient.callApi { it.getItems(type.key, currentGroupId.value, scope) }.items

    /** Fetches the items of [type] and keeps them in [itemsByType]. */
    suspend fun fetchItems(type: ItemType): List<Item> = fetchItemsOfType(type)

    suspend fun createItem(body: CreateItemBody): Item = apiClient.callApi { it.createItem(body) }

    suspend fun patchItem(itemId: String, body: JsonObject): Item = apiClient.callApi { it.patchItem(itemId, body) }

    suspend fun updateItem(itemId: String, body: PatchItemBody): Item = apiClient.callApi { it.updateItem(itemId, body) }

    /** Shares the item with [groups], or makes it personal again when there are none. */
    suspend fun updateItemGroups(itemId: String, groups: List<String>): Item = apiClient.callApi {
        if (groups.isEmpty()) it.unshareItem(itemId) else it.shareItem(itemId, ShareItemBody(groups.first(), groups))
    }

    suspend fun updateItemTags(itemId: String, type: ItemType, tags: List<String>): Item =
        apiClient.callApi { it.setItemTags(itemId, SetItemTagsBody(tags)) }

    /** Saves [ordered] as the order of the items of [type]: each one's position is its index. */
    suspend fun reorderItems(ordered: List<String>, type: ItemType) {
        ordered.forEachIndexed { index, id -> updateItem(id, PatchItemBody(position = index.toDouble())) }
        fetchItems(type)
    }

    /** Uploads [bytes] through the backend's upload URL, then creates the document item that holds the file. */
    suspend fun uploadDocument(bytes: ByteArray, name: String, mime: String, body: CreateItemBody, groupId: String?, groups: List<String>): Item {
        val target = apiClient.callApi { it.requestFileUploadUrl(FileUploadUrlBody("document", name, mime, bytes.size.toLong(), groupId)) }
        val uploaded = withContext(Dispatchers.IO) { apiClient.uploadFile(target.uploadUrl, mime, bytes) }
        if (!uploaded) throw java.io.IOException("upload failed")
        callStatus { FileUploadRequest(target)(it) }
        val created = createItem(body.copy(fileId = target.fileId))
        if (groups.size > 1) runCatching { updateItemGroups(created.id, groups) }
        return created
    }

    /** A URL the file can be downloaded from; null without an id. */
    suspend fun getFileUrl(fileId: String?): String? = fileId?.let { id -> fetchDownloadUrl(id) }

    suspend fun fetchDownloadUrl(fileId: String): String = apiClient.callApi { it.getFileDownload(fileId) }.downloadUrl

    /** A photo by [avatarUrl], else by the download URL of [avatarFileId], decoded; null without one or when it can't be had. */
    suspend fun loadAvatar(context: Context, avatarUrl: String?, avatarFileId: String?): android.graphics.Bitmap? {
        val url = avatarUrl?.takeIf { it.isNotBlank() }
            ?: avatarFileId?.takeIf { it.isNotBlank() }?.let { runCatching { fetchDownloadUrl(it) }.getOrNull() }
            ?: return null
        // Software bitmaps, so the map's markers can draw them on their own canvas.
        val request = coil.request.ImageRequest.Builder(context).data(url).allowHardware(false).build()
        return (context.imageLoader.execute(request) as? coil.request.SuccessResult)?.drawable?.toBitmap()
    }

    /** Each member's photo by user id; members without one, or whose photo can't be had, are left out. */
    suspend fun loadAvatars(context: Context, members: List<com.elroria.app.data.GroupMember>): Map<String, android.graphics.Bitmap> =
        members.mapNotNull { m -> loadAvatar(context, m.avatarUrl, m.avatarFileId)?.let { m.userId to it } }.toMap()

    /** Keeps the receipt files of the group's expenses in [offlineCache] for offline use, except those taken off it. */
    suspend fun fetchReceipts(groupId: String? = currentGroupId.value) {
        val cache = offlineCache ?: return
        for (fileId in groupExpenses.value[groupId].orEmpty().flatMap { e -> e.receiptFileIds.ifEmpty { listOfNotNull(e.receiptFileId) } }) {
            if (!cache.isCached(fileId) && fileId !in cache.evictedIds) runCatching { keepReceipt(fileId) }
        }
    }

    /** Downloads the receipt file [fileId] into [offlineCache], under the name its download URL ends with. */
    suspend fun keepReceipt(fileId: String): Boolean? {
        val url = fetchDownloadUrl(fileId)
        return offlineCache?.downloadFile(fileId, url, java.net.URL(url).path.substringAfterLast('/').ifBlank { fileId })
    }

    // ── Items pulled again after the AI chat's actions ──

    /** Pulls the current group's items of [type] again, with the user's personal ones. */
    suspend fun syncType(type: app.api.ItemType) {
        fetchItemsOfType(type)
    }

    /** Pulls the group's expenses again, with the user's personal ones, as the wallet's load does. */
    suspend fun syncGroup(groupId: String) {
        loadGroup(groupId)
        loadPersonal()
    }


    /** Whether the group's managed AI (its sponsor's quota) can answer now; the key is the group's id. */
    suspend fun verifyKey(groupId: String?): Boolean =
        groupId != null && apiClient.callApi { with(FetchByKeyJob(groupId)) { it.invoke() } }.managedAvailable
    // ── Items ──
    private val membersFlow = MutableStateFlow<List<com.elroria.app.data.GroupMember>>(emptyList())
    /** The current group's members. */
    val members: StateFlow<List<com.elroria.app.data.GroupMember>> = membersFlow.asStateFlow()

    /** Loads the items of [type] for the current group, with the user's personal ones. */
    suspend fun fetchItemsOfType(type: app.api.ItemType): List<com.elroria.app.data.Item> {
        val online = networkMonitor.isOnline()
        return keepLatest("items:" + type.key, {
            if (!online) snapshot.value().itemsByTypeByGroup[currentGroupId.value ?: ""]?.get(type.key).orEmpty()
            else apiClient.callApi { it.getItems(type.key, currentGroupId.value, "all") }.items
        }) { loaded ->
            if (online) emit(SnapshotMapper(this, type, loaded, 0))
            itemsByTypeFlow.value = itemsByTypeFlow.value + (type to loaded)
        }
    }

    /** When the schedule's pull last loaded the events and tasks; 0 before one. */
    val itemsPulledAt = MutableStateFlow(0L)

    private val loadsStarted = java.util.concurrent.atomic.AtomicLong()
    /** By key, the start number of the load whose answer is kept. */
    private val keptLoads = HashMap<String, Long>()

    /** Runs [load] and hands its answer to [keep], unless the answer of a load of [key] started after it is kept already: an older answer never replaces a newer one. */
    private suspend fun <T> keepLatest(key: String, load: suspend () -> T, keep: (T) -> Unit): T {
        val started = loadsStarted.incrementAndGet()
        return load().also { answer -> synchronized(keptLoads) { if (started > (keptLoads[key] ?: 0L)) { keptLoads[key] = started; keep(answer) } } }
    }

    suspend fun refreshMembers() {
        membersFlow.value = currentGroupId.value?.let { loadMembers(it) }.orEmpty()
    }

    /** Creates the item and reloads its type; the answer is the new item's id. */
    suspend fun createItem(type: app.api.ItemType, body: com.elroria.app.data.CreateItemBody): String {
        if (!networkMonitor.isOnline()) {
            val payload = apiClient.json.encodeToString(CreateItemBody.serializer(), body)
            val item = apiClient.json.decodeFromString(Item.serializer(), payload).copy(id = body.id ?: java.util.UUID.randomUUID().toString())
            queueItemChange(AnalyticsTracker.CREATE_ITEM, item.id, payload, type, itemsByTypeFlow.value + (type to itemsByTypeFlow.value[type].orEmpty() + item))
            return item.id
        }
        val created = apiClient.callApi { it.createItemCoroutine(body, type.key) }
        runCatching { fetchItemsOfType(type) }
        return created.id
    }

    suspend fun patchItem(itemId: String, body: com.elroria.app.data.PatchItemBody) = keep(apiClient.callApi { PatchItemCall(itemId, body)(it) })

    suspend fun setItemTags(itemId: String, tags: List<String>) = keep(apiClient.callApi { SetItemTagsRequest(itemId, tags)(it) })

    suspend fun shareItemToGroup(itemId: String, groupId: String) = keep(apiClient.callApi { ShareItemCall(itemId, listOf(groupId))(it) })

    suspend fun shareItem(itemId: String, groupIds: List<String>) = keep(apiClient.callApi { ShareItemCall(itemId, groupIds)(it) })

    suspend fun unshareItem(itemId: String) = keep(apiClient.callApi { it.unshareItem(itemId) })

    suspend fun setNotify(itemId: String, notify: Boolean) = keep(apiClient.callApi { NotifyCall(itemId, notify)(it) })

    suspend fun setDone(itemId: String, done: Boolean, groupId: String? = currentGroupId.value) =
        keep(apiClient.callApi { it.markItemDone(itemId, com.elroria.app.data.DoneBody(done, groupId)) })

    suspend fun deleteItem(itemId: String) {
        if (!networkMonitor.isOnline()) {
            val item = itemsByTypeFlow.value.values.flatten().firstOrNull { it.id == itemId }
            val type = ItemType.entries.firstOrNull { it.key == item?.type }
            val payload = apiClient.json.encodeToString(DeleteItemPayload.serializer(), DeleteItemPayload(item?.fileId))
            return queueItemChange(AnalyticsTracker.DELETE_ITEM, itemId, payload, type,
                itemsByTypeFlow.value.mapValues { (_, list) -> list.filterNot { it.id == itemId } })
        }
        pendingUnpin.value = pendingUnpin.value + itemId
        try {
            callStatus { it.deleteItem(itemId) }
        } finally {
            pendingUnpin.value = pendingUnpin.value - itemId
        }
        itemsByTypeFlow.value = itemsByTypeFlow.value.mapValues { (_, list) -> list.filterNot { it.id == itemId } }
    }

    /** The shared live locations of the group's members; without [includeOwn], not the user's own. */
    suspend fun loadGroupLocations(groupId: String, myUid: String?, includeOwn: Boolean, force: Boolean): List<com.elroria.app.data.GroupLocation> =
        getGroupLocations(groupId).filter { includeOwn || it.userId != myUid }

    /** Puts the backend's answer in place of the loaded copy of the item. */
    private fun keep(item: com.elroria.app.data.Item): com.elroria.app.data.Item {
        itemsByTypeFlow.value = itemsByTypeFlow.value.mapValues { (_, list) -> list.map { if (it.id == item.id) item else it } }
        return item
    }

    // ── Live map ──
    private val groupMembersFlow = MutableStateFlow<List<com.elroria.app.data.GroupMember>>(emptyList())
    /** The members last loaded for the live map. */
    val groupMembers: StateFlow<List<com.elroria.app.data.GroupMember>> = groupMembersFlow.asStateFlow()
    private val groupLocations = java.util.concurrent.ConcurrentHashMap<String, List<com.elroria.app.data.GroupLocation>>()

    /** The group's sharers as last loaded; empty before the first load. */
    fun cachedGroupLocations(groupId: String) = groupLocations[groupId].orEmpty()

    suspend fun getGroupLocations(groupId: String) =
        apiClient.callApi { it.getGroupLocations(groupId) }.also { groupLocations[groupId] = it }

    suspend fun getGroupMembers(groupId: String) = loadMembers(groupId).also { groupMembersFlow.value = it }

    // ── Wallet ──
    private val groupExpensesFlow = MutableStateFlow<Map<String, List<Expense>>>(emptyMap())
    /** Each group's expenses as last loaded, by group id. */
    val groupExpenses: StateFlow<Map<String, List<Expense>>> = groupExpensesFlow.asStateFlow()
    /** The finance tab's name for [groupExpenses]. */
    val expensesByGroup: StateFlow<Map<String, List<Expense>>> get() = groupExpenses

    private val personalExpensesFlow = MutableStateFlow<List<PersonalExpense>>(emptyList())
    /** The user's personal expenses as last loaded. */
    val personalExpenses: StateFlow<List<PersonalExpense>> = personalExpensesFlow.asStateFlow()

    private val deletedExpensesFlow = MutableStateFlow<Map<String, List<Expense>>>(emptyMap())
    /** Each group's deleted expenses as last loaded, by group id. */
    val deletedExpenses: StateFlow<Map<String, List<Expense>>> = deletedExpensesFlow.asStateFlow()

    private val balancesFlow = MutableStateFlow<Map<String, BalancesResponse>>(emptyMap())
    /** Each group's balances as last loaded, by group id. */
    val balances: StateFlow<Map<String, BalancesResponse>> = balancesFlow.asStateFlow()

    private val spendingFlow = MutableStateFlow<Map<String, MySpending>>(emptyMap())
    /** The user's spending and budget in each group, by group id. */
    val spendingByGroup: StateFlow<Map<String, MySpending>> = spendingFlow.asStateFlow()

    private val settlementsFlow = MutableStateFlow<Map<String, List<Settlement>>>(emptyMap())
    /** Each group's settlements as last loaded, by group id. */
    val settlements: StateFlow<Map<String, List<Settlement>>> = settlementsFlow.asStateFlow()

    private val fxRatesFlow = MutableStateFlow(FxRatesResponse())
    /** Units of each currency per US dollar, as the backend last served them. */
    val fxRates: StateFlow<FxRatesResponse> = fxRatesFlow.asStateFlow()

    private val guestsFlow = MutableStateFlow<Map<String, List<Guest>>>(emptyMap())
    /** Each group's guests as last loaded, by group id. */
    val guests: StateFlow<Map<String, List<Guest>>> = guestsFlow.asStateFlow()

    /** The currency a new expense starts in: the last one the user saved, else ILS. */
    fun defaultCurrency(): String = prefs.getString("default_currency", null) ?: "ILS"

    /** Loads the group's expenses, members and guests. */
    suspend fun loadGroup(groupId: String): List<Expense> {
        val loaded = apiClient.callApi { it.getExpenses(groupId) }.expenses
        groupExpensesFlow.value = groupExpensesFlow.value + (groupId to loaded)
        if (groupId == currentGroupId.value) runCatching { refreshMembers() }
        runCatching { loadGuests(groupId) }
        return loaded
    }

    suspend fun loadGuests(groupId: String): List<Guest> =
        apiClient.callApi { it.getGroupGuests(groupId) }.guests.also { guestsFlow.value = guestsFlow.value + (groupId to it) }

    /** Loads the user's personal expenses, all of them or those of [groupId]. */
    suspend fun loadPersonal(groupId: String? = null): List<PersonalExpense> =
        apiClient.callApi { it.getPersonalExpenses(groupId) }.personalExpenses.also { personalExpensesFlow.value = it }

    suspend fun getExpense(expenseId: String): ExpenseDetail = apiClient.callApi { it.getExpenseDetail(expenseId) }

    /** Creates the group expense and puts it first in the group's list. */
    suspend fun createExpense(groupId: String, body: CreateExpenseBody): Expense {
        val created = keepCreated(groupId, apiClient.callApi { CreateExpenseCall(groupId, body)(it) })
        prefs.edit().putString("default_currency", body.currency).apply()
        return created
    }

    /** Puts the created expense first in its group's list. */
    private fun keepCreated(groupId: String, created: Expense): Expense {
        groupExpensesFlow.value = groupExpensesFlow.value + (groupId to listOf(created) + groupExpensesFlow.value[groupId].orEmpty().filterNot { it.id == created.id })
        return created
    }

    suspend fun updateExpenseTags(groupId: String, expenseId: String, tags: List<String>): Expense =
        keepExpense(apiClient.callApi { it.updateExpenseTags(groupId, expenseId, PatchExpenseTagsBody(tags)) })

    /** Deletes the expense, with the reason that one who did not pay it gives, and drops it from its group's list. */
    suspend fun deleteExpense(expenseId: String, reason: String?) {
        callStatus { DeleteExpenseCall2(expenseId, reason)(it) }
        groupExpensesFlow.value = groupExpensesFlow.value.mapValues { (_, list) -> list.filterNot { it.id == expenseId } }
    }

    suspend fun fetchDeletedExpenses(groupId: String): List<Expense> =
        apiClient.callApi { it.getDeletedExpenses(groupId) }.expenses.also { deletedExpensesFlow.value = deletedExpensesFlow.value + (groupId to it) }

    /** Restores a deleted expense; its group's lists are loaded again. */
    suspend fun restoreExpense(expenseId: String, groupId: String?): ExpenseDetail {
        val restored = apiClient.callApi { it.restoreExpense(expenseId) }
        if (groupId != null) {
            deletedExpensesFlow.value = deletedExpensesFlow.value + (groupId to deletedExpensesFlow.value[groupId].orEmpty().filterNot { it.id == expenseId })
            runCatching { loadGroup(groupId) }
        }
        return restored
    }

    suspend fun getComments(expenseId: String): List<ExpenseComment> = apiClient.callApi { it.getExpenseComments(expenseId) }.comments

    suspend fun postComment(expenseId: String, text: String): ExpenseComment =
        apiClient.callApi { CreateExpenseCommentRequest(expenseId, text)(it) }.comment

    /** Uploads a receipt's bytes through the backend's upload URL; the answer is the new file's id. */
    suspend fun uploadReceipt(name: String, mime: String, groupId: String?, kind: String, bytes: ByteArray): String {
        val target = apiClient.callApi { it.requestFileUploadUrl(FileUploadUrlBody(kind, name, mime, bytes.size.toLong(), groupId)) }
        val uploaded = withContext(Dispatchers.IO) { apiClient.uploadFile(target.uploadUrl, mime, bytes) }
        if (!uploaded) throw java.io.IOException("upload failed")
        callStatus { FileUploadRequest(target)(it) }
        return target.fileId
    }

    /** The wallet's changes that the backend refused, by id, each with its call; [retryFailed] sends them again. */
    val failedChanges = MutableStateFlow<Map<String, suspend () -> Unit>>(emptyMap())

    /** Sends again each wallet change the backend refused; those it now takes leave [failedChanges]. */
    suspend fun retryFailed() {
        for ((id, send) in failedChanges.value) runCatching { send() }.onSuccess { failedChanges.value = failedChanges.value - id }
    }

    /** A receipt is being uploaded (the wallet's ExpenseViewModel.showLoading). */
    val receiptUploading = MutableStateFlow(false)

    suspend fun attachReceipt(expenseId: String, fileId: String): Expense =
        keepExpense(apiClient.callApi { it.attachReceipt(expenseId, AttachReceiptBody(fileId)) })

    suspend fun deleteReceipt(expenseId: String, fileId: String): ExpenseDetail = apiClient.callApi { it.deleteReceipt(expenseId, fileId) }

    suspend fun createPersonalExpense(body: CreatePersonalExpenseBody): PersonalExpense =
        keepCreatedPersonal(apiClient.callApi { it.createPersonalExpense(body) })

    private fun keepCreatedPersonal(created: PersonalExpense): PersonalExpense {
        personalExpensesFlow.value = listOf(created) + personalExpensesFlow.value.filterNot { it.id == created.id }
        return created
    }

    suspend fun updatePersonalExpense(expenseId: String, body: UpdatePersonalExpenseBody): PersonalExpense =
        keepPersonal(apiClient.callApi { it.updatePersonalExpense(expenseId, body) })

    suspend fun updatePersonalExpense(expenseId: String, body: JsonObject): PersonalExpense =
        keepPersonal(apiClient.callApi { it.patchPersonalExpense(expenseId, body) })

    /** Deletes the personal expense; without a network the delete is queued (cancelling a queued create of it), and it leaves the list at once. */
    suspend fun deletePersonalExpense(expenseId: String) {
        if (!networkMonitor.isOnline()) queueExpenseChange(AnalyticsTracker.DELETE_PERSONAL_EXPENSE, expenseId, "{}", currentGroupId.value)
        else callStatus { it.deletePersonalExpense(expenseId) }
        personalExpensesFlow.value = personalExpensesFlow.value.filterNot { it.id == expenseId }
    }

    suspend fun loadBalances(groupId: String, displayCurrency: String): BalancesResponse =
        keepLatest("balances:$groupId", { apiClient.callApi { it.getGroupBalances(groupId, displayCurrency) } }) { balancesFlow.value = balancesFlow.value + (groupId to it) }

    suspend fun loadSpending(groupId: String, displayCurrency: String): MySpending =
        keepLatest("spending:$groupId", { apiClient.callApi { it.getMySpending(groupId, displayCurrency) } }) { spendingFlow.value = spendingFlow.value + (groupId to it) }

    /** Sets the user's budget in the group, or clears it when [amount] is null. */
    suspend fun setBudget(groupId: String, amount: Double?, currency: String?) = callStatus {
        it.setMyBudget(groupId, kotlinx.serialization.json.buildJsonObject {
            put("budget", kotlinx.serialization.json.JsonPrimitive(amount))
            if (currency != null) put("budget_currency", kotlinx.serialization.json.JsonPrimitive(currency))
        })
    }

    /** Records that [from] paid the user [amount]; the group's balances are loaded again by the caller. */
    suspend fun createSettlement(groupId: String, from: SettlementFromParty, amount: Double, currency: String, note: String? = null) =
        callStatus { it.createSettlement(groupId, CreateSettlementBody(java.util.UUID.randomUUID().toString(), from, amount, currency, note)) }

    suspend fun loadSettlements(groupId: String): List<Settlement> =
        apiClient.callApi { it.getSettlements(groupId) }.settlements.also { settlementsFlow.value = settlementsFlow.value + (groupId to it) }

    suspend fun loadFxRates(): FxRatesResponse = apiClient.callApi { it.getFxRates() }.also { fxRatesFlow.value = it }

    /** Puts the backend's answer in place of the loaded copy of the expense. */
    private fun keepExpense(expense: Expense): Expense {
        groupExpensesFlow.value = groupExpensesFlow.value.mapValues { (_, list) -> list.map { if (it.id == expense.id) expense else it } }
        return expense
    }

    private fun keepPersonal(expense: PersonalExpense): PersonalExpense {
        personalExpensesFlow.value = personalExpensesFlow.value.map { if (it.id == expense.id) expense else it }
        return expense
    }

    // ── Wallet: settle-up and budget ──
    /** Sets the user's budget in the group for a screen that does not wait; the spending is loaded again after. */
    fun saveBudget(groupId: String, amount: Double, currency: String) {
        scope.launch {
            runCatching {
                setBudget(groupId, amount, currency)
                loadSpending(groupId, spendingByGroup.value[groupId]?.displayCurrency ?: defaultCurrency())
            }
        }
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
