/*
 * Backs AppStateStore with Compose state. The getters read the selected tab, the search query and
 * the create type, and setSyncState writes the create type. updateOptions pushes an overlay
 * request for the three keys in OVERLAY_KEYS. For any other key it logs a gate-hit event with a
 * source name and adds one to a counter. reset removes the newest request, so overlaysState
 * behaves as a stack.
 */
package app.norlavio

import app.api.ItemType
import app.analytics.AnalyticsHub
import app.repository.ExpenseRepository
import repository.Category as ExpenseTab
import app.repository.AuthRepository as SessionManager
import app.home.AppStateStore
import home.SheetKey as HomeSection
import app.home.OverlayRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elroria.app.data.Group

class OverlayController(
    private val repository: ExpenseRepository,
    private val session: SessionManager,
    private val selectedTabState: State<ExpenseTab>,
    private val searchQueryState: MutableState<String>,
    private val createTypeState: MutableState<ItemType?>,
    private val overlaysState: MutableState<List<OverlayRequest>>,
) : AppStateStore {

    var onDismiss: ((Any?) -> Unit)? = null

    override fun getSyncState(): ItemType? =
        createTypeState.value

    override fun getSettingsKind(): ExpenseTab =
        selectedTabState.value

    /**
     * Group and name are always null from this store.
     */
    override fun getGroup(): Group? =
        null

    override fun getName(): String? =
        null

    override fun getDevice(): ExpenseRepository =
        repository

    override fun getToken(): String? =
        searchQueryState.value

    override fun setSyncState(value: ItemType?) {
        createTypeState.value = value
    }

    override fun updateOptions(key: HomeSection, args: Map<*, *>) {
        if (OVERLAY_KEYS.contains(key)) {
            // Keys are converted with toString, and associate keeps the last value for a repeated
            // key. For example, keys 1 and "1" both become "1", and only the later entry survives.
            overlaysState.value = overlaysState.value + OverlayRequest(key, args.entries.associate { (k, v) -> k.toString() to v })
        } else {
            val tab = selectedTabState.value
            // For example, ITEM_CREATE on the SCHEDULE tab gives "schedule_empty". ITEM_CREATE on
            // a tab not listed here falls through to the lowercased name "item_create", like any
            // other key.
            val method = when {
                key === HomeSection.LIVE_MAP -> "places_map"
                key === HomeSection.ITEM_CREATE && tab === ExpenseTab.SCHEDULE -> "schedule_empty"
                key === HomeSection.ITEM_CREATE && tab === ExpenseTab.PLACES -> "places_empty"
                key === HomeSection.ITEM_CREATE && tab === ExpenseTab.REMINDERS -> "empty:task"
                key === HomeSection.ITEM_CREATE && tab === ExpenseTab.DOCUMENTS -> "empty:document"
                else -> key.name.lowercase()
            }
            AnalyticsHub.broadcastEvent("guest_gate_hit", mapOf("source" to method))
            session.gateHitCount.value = session.gateHitCount.value + 1
        }
    }

    override fun reset() {
        // dropLast on an empty list returns an empty list, so reset with no overlays changes
        // nothing.
        overlaysState.value = overlaysState.value.dropLast(1)
    }

    companion object {
        private val OVERLAY_KEYS: Set<HomeSection> = setOf(
            HomeSection.ITEM_DETAIL,
            HomeSection.DOCUMENT_VIEWER,
            HomeSection.CONFIRM,
        )
    }
}
