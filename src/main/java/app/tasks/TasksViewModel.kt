/*
 * Holds the task list's UI state as flows and starts routines on viewModelScope for creating,
 * starting, completing and refreshing items. Toggles first write an optimistic overlay and
 * selection to taskState and selectedIdsState. They then launch routines that call the repository.
 * On success, CompleteTaskJob clears the overlay and calls syncItems, which pushes event and task
 * ids to the reminder notifier.
 */
package app.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.ReminderManager
import app.api.ItemType
import app.repository.ExpenseRepository
import app.repository.GuestIdentity
import com.elroria.app.data.Item
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TasksViewModel(
    val repository: ExpenseRepository,
    val notifier: ReminderManager,
    guestIdentity: GuestIdentity
) : ViewModel() {
    /**
     * Only ever raised, because the collector in init takes maxOf. For example, a value of 1000
     * and a pull stamped 900 keeps 1000.
     */
    internal val lastSyncTimeState = MutableStateFlow(System.currentTimeMillis())
    val lastSyncTimeFlow: StateFlow<Long> = lastSyncTimeState.asStateFlow()

    /**
     * toggleDone adds an id when its item turns done and removes it otherwise. CompleteTaskJob
     * also removes it when its call fails.
     */
    val selectedIdsState = MutableStateFlow<Set<String>>(emptySet())
    val selectedIdsFlow: Flow<Set<String>> = selectedIdsState.asStateFlow()

    init {
        // The stored layout preference is read but not kept.
        MutableStateFlow(guestIdentity.prefs.getBoolean("events_layout_vertical", false))
    }

    /**
     * beginRefresh sets this and checks it to fold overlapping refresh requests into the running
     * one.
     */
    internal val loadingState = MutableStateFlow(false)
    val loadingFlow: Flow<Boolean> = loadingState.asStateFlow()

    /**
     * Optimistic layer over repository items. overrides maps an item id to its shown done flag,
     * ownerOverrides maps it to its shown sign-off list, and pending holds ids passed to
     * startItem.
     */
    val taskState = MutableStateFlow(TaskOverlay(emptyMap(), emptyMap(), emptyMap(), emptySet()))
    val taskStateFlow: StateFlow<TaskOverlay> = taskState.asStateFlow()

    init {
        // Sends reminders for the items the repository already holds when the view model is
        // created.
        viewModelScope.launch {
            syncItems()
        }
        // The schedule's pull (AppStateStore.refresh) notes its time in the repository.
        viewModelScope.launch { repository.itemsPulledAt.collect { lastSyncTimeState.value = maxOf(lastSyncTimeState.value, it) } }
    }

    /**
     * The title is trimmed, and a blank title reports null without launching anything. Otherwise
     * the callback gets the id of the created item, or null.
     */
    fun createItem(onCreated: (String?) -> Unit, title: String, isGroup: Boolean) {
        val normalized = title.trim()
        if (normalized.isEmpty()) {
            onCreated.invoke(null)
            return
        }

        viewModelScope.launch {
            CreateTaskAction(this@TasksViewModel, normalized, isGroup) { onCreated(it?.id) }.invoke(this)
        }
    }

    /**
     * The id is marked pending before the routine runs with on = true.
     */
    fun startItem(item: Item) {
        taskState.update { current ->
            current.copy(
                pending = current.pending + item.id
            )
        }
        viewModelScope.launch {
            ToggleCompletionRoutine(item, this@TasksViewModel, true).run(this)
        }
    }

    /**
     * Returns early only when both types are missing from the map. If only one is missing, it is
     * sent as an empty list.
     */
    fun syncItems() {
        val prefs = repository.itemsByType.value
        val eventIds = prefs[ItemType.EVENT]
        val taskIds = prefs.get(ItemType.TASK)
        if (eventIds == null && taskIds == null) return
        val token = repository.currentGroupId.value
        notifier.syncReminders(token, eventIds.orEmpty(), taskIds.orEmpty(), false)
    }

    /** Set when a refresh is asked for while one loads: it may load for a group that has changed since, so it runs again. */
    internal var refreshAgain = false

    fun beginRefresh() {
        // While a refresh is loading, a further call starts no other job; the running one loads again once it ends.
        if (loadingState.value) { refreshAgain = true; return }
        // Set before launching, so a call right after this one already sees a load in progress.
        loadingState.value = true
        viewModelScope.launch { LoadTasksRoutine(this@TasksViewModel).run(this) }
    }

    fun updateTags(type: ItemType, id: String, tags: List<String>) {
        viewModelScope.launch {
            // If setting the tags throws, the coroutine ends before the reload.
            repository.setItemTags(id, tags)
            repository.fetchItemsOfType(type)
        }
    }

    fun toggleDone(item: Item) {
        val isPersonalToggle = item.signoff == "personal"
        val itemId = item.id

        if (isPersonalToggle) {
            // Without a signed-in user, a personal toggle changes nothing.
            val userId = repository.user.value?.id ?: return
            // Assignees are used when non-empty, otherwise every group member.
            val requiredIds: List<String> = item.assignees?.takeIf { it.isNotEmpty() }
                ?: repository.members.value.map { it.userId }
            // The local overlay list comes first, so quick repeated taps build on the last shown
            // state rather than the item's stale list.
            val signedOff: List<String> = taskState.value.ownerOverrides[itemId]
                ?: item.confirmedBy
                ?: emptyList()
            // The user's id is removed or added. For example, ["a"] with user "b" gives ["a","b"].
            // With required ["a","b"], allSignedOff is then true.
            val updated = if (signedOff.contains(userId)) signedOff - userId else signedOff + userId
            // A personal item counts as done once every required member has signed off.
            val allSignedOff = requiredIds.isNotEmpty() && requiredIds.all { updated.contains(it) }

            taskState.update {
                it.copy(
                    overrides = it.overrides + (itemId to allSignedOff),
                    ownerOverrides = it.ownerOverrides + (itemId to updated)
                )
            }
            // A fully signed-off item is selected, and a DelayedRemovalRoutine is launched for it.
            if (allSignedOff) {
                selectedIdsState.update { it + itemId }
                viewModelScope.launch {
                    DelayedRemovalRoutine(this@TasksViewModel, item).run()
                }
            } else {
                selectedIdsState.update { it - itemId }
            }
            viewModelScope.launch {
                // signedOff gets the list from before this toggle, so the job can work out the
                // direction.
                CompleteTaskJob(
                    viewModel = this@TasksViewModel,
                    item = item,
                    signedOff = signedOff,
                    userId = userId,
                    notifyGroup = allSignedOff
                ).run(this)
            }
            // Keeps personal items out of the plain done toggle below.
            return
        }

        // Flips the shown value: the override if one exists, else item.done. For example, done
        // false with no override gives true.
        val targetDone = !(taskState.value.overrides[itemId] ?: item.done)
        taskState.update { it.copy(overrides = it.overrides + (itemId to targetDone)) }
        if (targetDone) {
            selectedIdsState.update { it + itemId }
            viewModelScope.launch {
                DelayedRemovalRoutine(this@TasksViewModel, item).run()
            }
        } else {
            selectedIdsState.update { it - itemId }
        }

        viewModelScope.launch {
            ToggleCompletionRoutine(
                item = item,
                viewModel = this@TasksViewModel,
                on = targetDone
            ).run(this)
        }
    }
}
