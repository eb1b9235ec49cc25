/*
 * Adds items to a LazyListScope in a fixed order: time zone bar, optional notice, events and
 * footer. Each item has a stable string key, so the lazy list can track items across rebuilds. The
 * builder only forwards its constructor values. The notice gets the zone, message and preference
 * values, and the events item gets the rest through EventsItemContent.
 */
package app.tasks

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.api.ConnectionStatus
import app.repository.ExpenseRepository
import app.home.AppStateStore
import androidx.compose.material3.SnackbarHostState
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import java.time.ZoneId

/**
 * Builds the timeline list: the time zone bar, the optional time zone notice,
 * the events and the list tail.
 */
class TimelineListBuilder(
    private val showZoneNotice: Boolean,
    private val timeZones: List<ZoneId>,
    private val selectedZone: MutableState<ZoneId>,
    private val coroutineScope: CoroutineScope,
    private val messages: SnackbarHostState,
    private val noticeZones: List<ZoneId>,
    private val noticeTitle: String,
    private val noticeMessage: String,
    private val preferences: SharedPreferences,
    private val noticeDismissed: MutableState<Boolean>,
    private val events: List<Item>,
    private val sections: EventSplit,
    private val repository: ExpenseRepository,
    private val tasks: List<Item>,
    private val pastEvents: List<Item>,
    private val members: List<Item>,
    private val ownerName: String,
    private val onItemSelected: (Item) -> Unit,
    private val appStateStore: AppStateStore,
    private val onItemDismissed: (Item) -> Unit,
    private val displayZone: ZoneId,
    private val connectionStatus: State<ConnectionStatus>,
    private val loadedKeys: State<Set<String>>,
    private val groupId: State<String?>,
    private val lastSyncedAt: State<Long>,
    private val filter: MutableState<String?>,
    private val query: MutableState<String?>,
    private val showTasksDialog: MutableState<Boolean>,
    private val context: Context,
    private val selectedItem: MutableState<Item?>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Compose requires each key to be unique within one lazy list.
        scope.item(key = "tzbar") {
            TimeZoneBar(timeZones, selectedZone, coroutineScope, messages)
        }
        // When false, the notice item is left out of the list entirely, not just hidden.
        if (showZoneNotice) {
            scope.item(key = "tznotice") {
                TimeZoneNotice(
                    noticeZones,
                    noticeTitle,
                    coroutineScope,
                    messages,
                    noticeMessage,
                    preferences,
                    noticeDismissed,
                )
            }
        }
        // Built each time invoke runs, outside the item lambda, and captured by that lambda.
        val eventsContent = EventsItemContent(
            events,
            sections,
            repository,
            tasks,
            pastEvents,
            members,
            ownerName,
            onItemSelected,
            appStateStore,
            onItemDismissed,
            displayZone,
            connectionStatus,
            loadedKeys,
            groupId,
            lastSyncedAt,
            filter,
            query,
            showTasksDialog,
            context,
            selectedItem,
        )
        scope.item(key = "events") {
            // The state reads inside Content recompose only this item when that state changes.
            eventsContent.Content()
        }
        scope.item(key = "tail") {
            // Added last, so the footer always follows the events.
            ListFooter()
        }
    }
}
