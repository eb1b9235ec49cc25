/*
 * Holds the home screen's state as StateFlows and turns links, tab choices and sheet requests into
 * changes to that state. handleDeepLink either holds a link in pendingDeepLinks or passes it to
 * handleLink. handleLink picks a tab, may switch the repository's group in a coroutine, and opens
 * sheets through navigate. navigate reports an analytics screen and appends an OverlayRequest to
 * the sheet queue, closing any open picker first. selectTab resets the search and starts a
 * throttled refresh, which records when each tab and group pair last ran.
 */
package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.api.ItemType
import app.repository.ExpenseRepository
import com.elroria.app.data.MyJoinRequest
import home.SheetKey as ExpenseApi
import app.home.OverlayRequest as EventRequest
import repository.Category as MainTab
import app.support.ErrorReporter
import notifications.NotificationHelper
import java.util.Collections
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel(
    internal val repository: ExpenseRepository,
    internal val badger: NotificationHelper,
) : ViewModel() {

    internal companion object {

        // Route name for each tab, by its position in MainTab.
        internal fun tabRoute(tab: MainTab): String = when (tab.ordinal) {
            0 -> "places"
            1 -> "reminders"
            2 -> "schedule"
            3 -> "documents"
            4 -> "wallet"
            else -> throw NoWhenBranchMatchedException()
        }
    }

    internal val _selectedTab = MutableStateFlow(MainTab.REMINDERS)
    val selectedTab = _selectedTab.asStateFlow()
    /**
     * This is the same flow object as the repository's searchText, so writing to it here also
     * changes the repository's search text.
     */
    internal val _query = repository.searchText
    val query = _query.asStateFlow()
    internal val _inputActive = MutableStateFlow(false)
    val inputActive = _inputActive.asStateFlow()
    /**
     * Holds the last refresh time in milliseconds per key "TAB|group", with "-" when no group is
     * current, for example "WALLET|-".
     */
    val lastRefresh = LinkedHashMap<String, Long>()
    internal val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()
    internal val _activePicker = MutableStateFlow<EventItem?>(null)
    val activePicker = _activePicker.asStateFlow()
    internal val _activeSheet = MutableStateFlow<EventItem?>(null)
    val activeSheet = _activeSheet.asStateFlow()
    /**
     * Holds the sheet requests waiting to show, oldest first; navigate adds to it by assigning a
     * new list.
     */
    internal val _sheetQueue = MutableStateFlow<List<EventRequest>>(emptyList())
    val sheetQueue = _sheetQueue.asStateFlow()
    internal val _sheetStack = MutableStateFlow<List<EventRequest>>(emptyList())
    val sheetStack = _sheetStack.asStateFlow()
    val repositoryEvents = repository.events
    /** The item kind the add action makes, set by the tab's content. */
    val syncState = MutableStateFlow(ItemType.TASK)
    /** Whether the top sheet shows; a hidden sheet stays queued. */
    val sheetVisible = MutableStateFlow(true)
    /** Set while the user settings should open on their first page. */
    val pendingReset = MutableStateFlow(false)
    /** The signed-in user's own requests to join groups that still wait for an admin. */
    val pendingRequests = MutableStateFlow<List<MyJoinRequest>>(emptyList())
    internal val _refreshing = MutableStateFlow(false)
    val refreshing = _refreshing.asStateFlow()
    /**
     * Holds the links that handleDeepLink defers, in a list wrapped with
     * Collections.synchronizedList.
     */
    val pendingDeepLinks = Collections.synchronizedList(mutableListOf<SignInChecker>())

    /**
     * handleDeepLink reads this flag; while it is false, ready links are held rather than handled.
     */
    @Volatile
    internal var started = false

    init {
        // The pending join requests summary follows the groups as they load.
        viewModelScope.launch { SecondaryFlowCollector(this@MainViewModel).collect() }
    }

    @Volatile
    private var pendingAction: () -> Unit = PageHolder.defaultAction

    val appState = AppState()

    /** A header pill opens its campaign's drawer as the campaign link does. */
    fun openCampaign(campaign: com.elroria.app.data.Campaign) = handleLink(Campaign(campaign.Id))

    /**
     * Dispatches a link by its type to tab selection, group switching and sheets. Each group
     * switch runs in a launched coroutine, so a navigate call that follows can run before the
     * switch completes.
     */
    fun handleLink(link: SignInChecker) {
        when (link) {
            is Join -> navigate(ExpenseApi.JOIN_GROUP, mapOf("code" to link.code))
            is AddExpenseRequest -> {
                selectTab(MainTab.WALLET)
                // Switches group only when the link names a loaded group that is not already
                // current.
                link.groupId?.takeIf { it in repository.groups.value.map { g -> g.id } && it != repository.currentGroupId.value }
                    ?.let { groupId -> viewModelScope.launch { repository.switchGroup(groupId) } }
                val resolvedGroupId = link.groupId?.takeIf { it in repository.groups.value.map { g -> g.id } }
                // hasGroup holds if the current id matches a loaded group or the link names a
                // loaded one. Example: type "group", groupId "g9" not loaded, and no loaded group
                // matching the current id, so the personal expense sheet opens.
                val hasGroup = repository.groups.value.firstOrNull { it.id == repository.currentGroupId.value } != null ||
                    resolvedGroupId != null
                if (link.type == "personal" || !hasGroup) navigate(ExpenseApi.PERSONAL_EXPENSE_CREATE)
                else navigate(ExpenseApi.EXPENSE_CREATE)
            }

            is ShareTo -> navigate(
                ExpenseApi.SHARE_TARGET,
                buildMap<String, String> {
                    // Only present fields go into the arguments, so a link with none opens the
                    // share sheet with an empty map.
                    link.text?.let { put("text", it) }
                    link.streamUri?.let { put("stream", it) }
                    link.mimeType?.let { put("mime", it) }
                }
            )

            is OpenAi -> if (repository.aiConfig.value.enabled) {
                // Does nothing while AI is disabled. The query is trimmed and dropped if empty: "
                // hi " gives q = "hi", and "   " gives no arguments.
                navigate(
                    ExpenseApi.AI_CHAT,
                    link.query?.trim()?.takeIf { it.isNotEmpty() }?.let { mapOf("q" to it) } ?: emptyMap()
                )
            }

            is Wallet -> {
                selectTab(MainTab.WALLET)
                link.groupId?.takeIf { it in repository.groups.value.map { g -> g.id } && it != repository.currentGroupId.value }
                    ?.let { groupId -> viewModelScope.launch { repository.switchGroup(groupId) } }
                // The section is only stored in ItemIconProvider.pendingSection; no sheet opens
                // here.
                link.section?.let { s -> ItemIconProvider.pendingSection.value = s }
            }

            is LiveLocation -> {
                // Unlike the wallet and finance links, this leaves the tab as it is, and the live
                // map opens whether or not the group is loaded.
                val sharedGroupId = link.groupId?.takeIf { it in repository.groups.value.map { g -> g.id } }
                sharedGroupId?.takeIf { it != repository.currentGroupId.value }
                    ?.let { groupId -> viewModelScope.launch { repository.switchGroup(groupId) } }
                navigate(ExpenseApi.LIVE_MAP)
            }

            is Campaign -> navigate(ExpenseApi.CAMPAIGN_DRAWER, mapOf("id" to link.id))
            is Finance -> {
                selectTab(MainTab.WALLET)
                link.groupId?.takeIf { it in repository.groups.value.map { g -> g.id } && it != repository.currentGroupId.value }
                    ?.let { groupId -> viewModelScope.launch { repository.switchGroup(groupId) } }
                // A blank or missing expense id leaves the user on the wallet tab with no detail
                // sheet.
                link.expenseId?.takeIf { it.isNotBlank() }
                    ?.let { expenseId -> navigate(ExpenseApi.EXPENSE_DETAIL, mapOf("id" to expenseId)) }
            }
        }
    }

    fun handleDeepLink(link: SignInChecker) {
        // Links that need group data wait until the home has started and the groups have loaded.
        if (link.isReady() && (!started || repository.groups.value.isEmpty())) pendingDeepLinks.add(link)
        else handleLink(link)
    }

    /**
     * Passing null closes the picker. Opening the group picker also reports its screen and loads
     * the pending join requests in a coroutine.
     */
    fun setActivePicker(picker: EventItem?) {
        _activePicker.value = picker
        if (picker == EventItem.GROUP_PICKER) {
            AnalyticsHub.broadcastScreen("group_picker")
            viewModelScope.launch { PendingJoinRequestLoader(this@MainViewModel)() }
        }
    }

    fun navigate(key: ExpenseApi, args: Map<String, Any?> = emptyMap()) {
        val request = EventRequest(key, args)
        // Analytics screen name for each sheet, by its position in ExpenseApi; some report none.
        when (key.ordinal) {
            0 -> "create_item"
            1 -> "item_detail"
            2 -> "create_expense"
            3 -> "create_personal_expense"
            4 -> "expense_detail"
            5 -> "balance_breakdown"
            // A mode of "create" or "create_poll" reports create_announcement; a missing or other
            // mode, such as "edit", reports announcement_detail.
            6 -> {
                val mode = args["mode"] as String?
                if (mode != null && mode.startsWith("create")) "create_announcement"
                else "announcement_detail"
            }

            7 -> "group_settings"
            8 -> "settings"
            9 -> "join_group"
            10 -> "create_group"
            11 -> "ai_chat"
            12 -> "share_target"
            13 -> "receipts"
            14, 18, 20 -> null
            15 -> "finance_ledger"
            16 -> "document_preview"
            17 -> "live_map"
            19 -> "settle_debt"
            else -> throw NoWhenBranchMatchedException()
        }?.let { screen ->
            AnalyticsHub.broadcastScreen(screen)
        }
        // With a picker open, the picker is closed and the append runs in a launched coroutine
        // instead of directly; either way the queue grows by one request. Assigning a new list
        // rather than mutating the old one is what lets the StateFlow emit.
        if (_activePicker.value != null) {
            _activePicker.value = null
            viewModelScope.launch { _sheetQueue.value = _sheetQueue.value + request }
            return
        }
        _sheetQueue.value = _sheetQueue.value + request
    }

    /**
     * Example with key "WALLET|g1" last run at 1000: a call at 8000 returns at once, and one at
     * 12000 refreshes. The time is stored before refreshTab runs and kept even when refreshTab
     * fails, because runCatching swallows the error, so a failed refresh also waits 10 seconds
     * unless forced.
     */
    suspend fun refresh(force: Boolean) {
        val tab = _selectedTab.value
        val key = "${tab.name}|${repository.currentGroupId.value ?: "-"}"
        val now = System.currentTimeMillis()
        // Unless forced, the same tab and group is refreshed at most once per 10 seconds.
        if (!force) {
            val last = lastRefresh[key]
            if (last != null && now - last < 10000L) return
        }
        lastRefresh[key] = now
        runCatching { repository.refreshTab(tab) }
    }

    /**
     * This also clears the repository's search text, since _query is the repository's flow.
     */
    fun closeSearch() {
        _inputActive.value = false
        _query.value = ""
    }

    fun selectTab(tab: MainTab) {
        // Choosing the current tab does nothing, so no refresh or analytics event fires.
        if (tab == _selectedTab.value) return
        _selectedTab.value = tab
        _query.value = ""
        _inputActive.value = false
        ErrorReporter.addBreadcrumb("tab " + tabRoute(tab))
        AnalyticsHub.broadcastScreen(tabRoute(tab))
        // This refresh is not forced, so switching back within 10 seconds does not refresh the
        // same tab and group again.
        viewModelScope.launch { refresh(false) }
    }
}

/** What the top bar shows beside the tabs: the active campaigns, each a header pill. */
class AppState {
    val campaigns = MutableStateFlow<List<com.elroria.app.data.Campaign>>(emptyList())
}
