/*
 * Composes the events list item from lists held in the constructor and from Compose state holders.
 * Reading each holder's value inside Content subscribes this composable to recompose when that
 * value changes. The callbacks write back into the MutableState holders for the query, the tasks
 * dialog flag and the selected item. Changes therefore reach whoever owns that state.
 */
package app.tasks

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.api.ConnectionStatus
import app.api.ItemType
import app.repository.ExpenseRepository
import app.home.AppStateStore
import com.elroria.app.data.Item
import java.time.ZoneId

/**
 * Content of the "events" list item: reads the current list state and hands it,
 * together with the item callbacks, to [EventsSection].
 */
class EventsItemContent(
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
) {

    @Composable
    fun Content() {
        val eventCount = events.size
        val hasSections = sections.visible.isNotEmpty() || sections.archived.isNotEmpty()
        // Still loading while online and either the events or the tasks of the group are not loaded yet.
        val isLoading = if (connectionStatus.value != ConnectionStatus.OFFLINE) {
            // Both cache keys are built for the current groupId. For example, a loaded events key
            // with a missing task key still counts as loading.
            !loadedKeys.value.contains(repository.cacheKey(ItemType.EVENT, groupId.value)) ||
                !loadedKeys.value.contains(repository.cacheKey(ItemType.TASK, groupId.value))
        } else {
            // While offline, the item never shows loading, whatever is cached.
            false
        }
        val lastSync = lastSyncedAt.value
        // Any non-null filter hides all tasks by passing an empty list.
        val visibleTasks = if (filter.value == null) tasks else emptyList()
        val currentQuery = query.value
        // With no tasks the callback is null rather than a no-op lambda.
        val onShowTasks: (() -> Unit)? = if (tasks.isNotEmpty()) {
            // Remembered, so the same lambda instance survives recompositions while tasks exist.
            remember { { showTasksDialog.value = true } }
        } else {
            null
        }
        // Not remembered, so a new lambda is created on every recomposition.
        val onOpenDetails: (Item) -> Unit = { item -> openItemDetails(context, item) }
        val onItemOpened: (Item) -> Unit = remember { { item -> selectedItem.value = item } }
        // Keyed on appStateStore, so a different store instance yields a new lambda.
        val onRefresh: () -> Unit = remember(appStateStore) { { appStateStore.refresh() } }
        // Remembered without keys, so it keeps writing to the query holder from the first
        // composition.
        val onQueryChange: (String) -> Unit = remember { { text -> query.value = text } }

        // Passes visibleTasks, not tasks, so the filter rule above applies to the section.
        EventsSection(
            eventCount = eventCount,
            lastSyncedAt = lastSync,
            onRefresh = onRefresh,
            onShowTasks = onShowTasks,
            onItemSelected = onItemSelected,
            onItemOpened = onItemOpened,
            onItemDismissed = onItemDismissed,
            onQueryChange = onQueryChange,
            onOpenDetails = onOpenDetails,
            ownerName = ownerName,
            query = currentQuery,
            displayZone = displayZone,
            pastEvents = pastEvents,
            members = members,
            tasks = visibleTasks,
            hasSections = hasSections,
            isLoading = isLoading,
        )
    }
}
