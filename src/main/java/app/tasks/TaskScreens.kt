/*
 * Builds the reminders and schedule tabs over one shared TasksViewModel and the device
 * repository's state flows. On the reminders tab, the repository's tasks are sorted, overlaid with
 * the view model's pending done marks and sign-offs, and split into open rows and an archive.
 * Edits run as action objects launched on the view model's scope. On the schedule tab, events are
 * split into past and coming by their end time, and the display zone is picked from the zone bar
 * or from the events' own zones, with the switch kept in preferences. TimelineListBuilder turns
 * that into list items, and EventsSection groups them by day under a pull-to-refresh box.
 */
package app.tasks

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import app.api.ConnectionStatus
import app.home.OverlayRequest
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Event
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import app.reorder.ReorderState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.analytics.ReminderManager
import app.api.ItemType
import app.home.AppStateStore
import app.share.ShareAction
import home.SheetKey
import app.repository.GuestIdentity
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import app.ui.ItemTextStyles
import com.elroria.app.data.Item
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/** The tasks area's view model, one per activity, shared by the reminders and schedule tabs. */
@Composable
internal fun tasksViewModel(controller: AppStateStore): TasksViewModel {
    // The view model outlives this composition, so its helpers get the application context rather
    // than the activity.
    val context = LocalContext.current.applicationContext
    val repository = controller.device
    // The factory runs only when the owner has no TasksViewModel yet, so both tabs receive the
    // same instance, built with whatever repository was current at first creation.
    val viewModel: TasksViewModel = viewModel { TasksViewModel(repository, ReminderManager(context), GuestIdentity(context, 0)) }
    val groupId by repository.currentGroupId.collectAsState()
    // Keyed on the group: the refresh runs when the screen enters composition and again each time
    // the current group changes.
    LaunchedEffect(groupId) { viewModel.beginRefresh() }
    return viewModel
}

/** The reminders tab: the inline add row, the open tasks, and the archive of done ones. */
@Composable
internal fun ControllerScreen(controller: AppStateStore) {
    val viewModel = tasksViewModel(controller)
    val repository = controller.device
    val groupId by repository.currentGroupId.collectAsState()
    val items by repository.itemsByType.collectAsState()
    // Holds pending per-id overrides: done marks in overrides and sign-off lists in
    // ownerOverrides.
    val overlay by viewModel.taskStateFlow.collectAsState()
    // Starts as an empty set until the flow's first value arrives; this is the view model's
    // selection, separate from the local selection below.
    val selected by viewModel.selectedIdsFlow.collectAsState(emptySet())
    val note = remember { mutableStateOf("") }
    val draft = remember { mutableStateOf<String?>(null) }
    val showArchive = remember { mutableStateOf(false) }
    // The rows' local selection, which the delete-selected button and the archive rows toggle.
    val selection = remember { mutableStateOf(emptySet<String>()) }
    val reorder = remember { ReorderState() }
    val editor = remember(viewModel) { TaskEditor(viewModel) }
    val memberIds = repository.members.collectAsState().value.map { it.userId }
    val query = remember { mutableStateOf("") }
    // Reset whenever the group changes: on with a group, off without one, and handed to the draft
    // rows for submitDraft.
    val merged = remember(groupId) { mutableStateOf(groupId != null) }
    // A pending override wins over the stored flag, so a task with done false and an override of
    // true is shown done at once.
    val isDone = { item: Item -> overlay.overrides[item.id] ?: item.done }
    // The rows show the done marks and sign-offs not yet confirmed by the backend.
    val tasks = items[ItemType.TASK].orEmpty().sortedBy { it.position ?: Double.MAX_VALUE }
        .map { it.copy(done = isDone(it), confirmedBy = overlay.ownerOverrides[it.id] ?: it.confirmedBy) }
    // A task just marked done stays in place while it is selected; DelayedRemovalRoutine lets it go.
    val (open, archived) = tasks.partition { !it.done || it.id in selected }
    // The indexes are positions in open, and reorder.move turns them into the new id order; the
    // trailing Unit makes the lambda return Unit instead of the launched Job.
    val onReorder = { from: Int, to: Int ->
        viewModel.viewModelScope.launch { ReorderItemsRoutine(viewModel, reorder.move(open.map { it.id }, from, to)).run() }
        Unit
    }
    // Captures groupId at this composition; toGroup comes from the row, as the reverse of whether
    // the task already sits in the current group.
    val onConvertSharing = { item: Item, toGroup: Boolean ->
        viewModel.viewModelScope.launch { ItemShareCoroutine(viewModel, toGroup, groupId, item).share() }
        Unit
    }
    // Empties the text and puts the task's id in draft, which names the row the draft follows.
    val onStartDraft = { id: String -> note.value = ""; draft.value = id }
    // True only when some task that is not done has a reminder time.
    ExactAlarmPrompt(tasks.any { it.remindAt != null && !it.done })
    // Without this provider, the draft rows would read the local's default state, which is not
    // this screen's note.
    CompositionLocalProvider(LocalTaskDraft provides note) { LazyColumn(Modifier.fillMaxSize()) {
        item("add") {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // Starts a draft with an empty id instead of a task's id.
                TextButton(onClick = { note.value = ""; draft.value = "" }) { Text(stringResource(StringResources.newTask)) }
                // Only ids still present in tasks count, so selected tasks that have since
                // vanished drop out of the button's count.
                val chosen = tasks.filter { it.id in selection.value }
                // The selection is cleared before the delete is launched, so the button leaves on
                // the next frame while deletion runs on the view model's scope.
                if (chosen.isNotEmpty()) TextButton(onClick = {
                    selection.value = emptySet()
                    viewModel.viewModelScope.launch { DeleteItemsAction(chosen, viewModel, chosen.map { it.id }.toSet()).invoke(this) }
                }) { Text(stringResourceFormat(StringResources.deleteSelected, chosen.size)) }
            }
        }
        // A row that starts a draft closes the archive: its rows change the state that the archive row toggles.
        TaskListContent(open, groupId, memberIds, editor, controller, onConvertSharing, archived, reorder, onReorder, query, draft, merged, note, showArchive, showArchive, selection)
        // The "archived:" prefix keeps these keys apart from the literal keys "add" and "clear".
        if (showArchive.value) {
            items(archived, key = { "archived:" + it.id }) {
                // Archived rows get index 0 and a no-op reorder, so moving up does nothing here. A
                // task whose group is the current one is treated as owned, so sharing makes it
                // personal. Adding after a row first closes the archive.
                LazyListItemContent(0, archived, false, selection.value, it, "", groupId, memberIds, editor, controller, {}, onStartDraft, reorder,
                    selection.value.isNotEmpty(), { _, _ -> }, onConvertSharing, { on -> showArchive.value = on }, { id -> id == groupId },
                    { id -> selection.value = selection.value.let { s -> if (id in s) s - id else s + id } },
                    { id -> selection.value = selection.value + id })
            }
            // Receives the whole archived list, including tasks hidden by nothing else.
            item("clear") { ClearArchive(archived, viewModel) }
        }
    } }
}

/** The schedule tab: its buttons, then the list that [TimelineListBuilder] builds (zone bar and notice, the events by day). */
@Composable
internal fun ScheduleScreen(controller: AppStateStore) {
    val viewModel = tasksViewModel(controller)
    val repository = controller.device
    val items by repository.itemsByType.collectAsState()
    val groupId = repository.currentGroupId.collectAsState()
    val context = LocalContext.current
    // Shares the same preferences that ExactAlarmPrompt reads.
    val prefs = remember { GuestIdentity(context, 0).prefs }
    // Remembered once from the device zone; after that only the zone bar changes it.
    val zone = remember { mutableStateOf(ZoneId.systemDefault()) }
    // Read from preferences only at first composition; TimeZoneNotice then updates both the state
    // and the stored value.
    val inEventZone = remember { mutableStateOf(prefs.getBoolean(EVENT_ZONE_KEY, false)) }
    // Read at each composition, so events move from coming to past only when the screen
    // recomposes.
    val now = System.currentTimeMillis()
    // Events without a time sort last, through Long.MAX_VALUE.
    val events = items[ItemType.EVENT].orEmpty().sortedBy { DateUtils.getItemTime(it) ?: Long.MAX_VALUE }
    // An event is past once it has ended, or started when it has no end.
    val (past, coming) = events.partition { (DateUtils.parseToEpochMillis(it.eventEndAt) ?: DateUtils.getItemTime(it) ?: Long.MAX_VALUE) < now }
    // Keeps the first part of each zone difference as a zone id, without repeats; ZoneId.of throws
    // for an id it does not know.
    val otherZones = events.mapNotNull { findZoneDifference(it, zone.value)?.first }.distinct().map { ZoneId.of(it) }
    // With the switch on, times follow the first other zone in event order; otherwise they follow
    // the chosen zone.
    val displayZone = if (inEventZone.value && otherZones.isNotEmpty()) otherZones.first() else zone.value
    // The State's value is refreshed at each composition, so the builder always reads the cache
    // keys of the types loaded for the current group.
    val loadedKeys = rememberUpdatedState(items.keys.mapTo(HashSet()) { repository.cacheKey(it, groupId.value) })
    // Checked once per composition, not observed, so going offline shows only after something
    // recomposes.
    val connection = rememberUpdatedState(if (repository.networkMonitor.isOnline()) ConnectionStatus.ONLINE else ConnectionStatus.OFFLINE)
    val lastSync = viewModel.lastSyncTimeFlow.collectAsState()
    // The timed tasks stand among the events until they are done.
    val tasks = items[ItemType.TASK].orEmpty().filter { !it.done && it.remindAt != null }
    val showTasks = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<Item?>(null) }
    // Coming events are passed both as members and in the split; past ones are passed as
    // pastEvents.
    val timeline = TimelineListBuilder(
        showZoneNotice = otherZones.isNotEmpty(), timeZones = otherZones, selectedZone = zone, coroutineScope = rememberCoroutineScope(),
        messages = remember { SnackbarHostState() }, noticeZones = otherZones, noticeTitle = stringResource(StringResources.timeZone),
        noticeMessage = stringResourceFormat(StringResources.otherTimeZoneNotice, otherZones.joinToString(), displayZone.id),
        preferences = prefs, noticeDismissed = inEventZone, events = events, sections = EventSplit(coming, past), repository = repository,
        tasks = tasks, pastEvents = past, members = coming, ownerName = controller.name.orEmpty(), onItemSelected = { openItem(controller, it) },
        appStateStore = controller, onItemDismissed = { viewModel.toggleDone(it) }, displayZone = displayZone, connectionStatus = connection, loadedKeys = loadedKeys,
        groupId = groupId, lastSyncedAt = lastSync, filter = remember { mutableStateOf(null) }, query = remember { mutableStateOf(null) },
        showTasksDialog = showTasks, context = context, selectedItem = selected,
    )
    // Each line is the due time, when there is one, followed by the title; a tap closes the dialog
    // before opening the task.
    if (showTasks.value) AlertDialog(
        onDismissRequest = { showTasks.value = false },
        title = { Text(stringResource(StringResources.tasks)) },
        text = { Column { tasks.forEach { task ->
            Text(listOfNotNull(formatDue(task.remindAt), task.title).joinToString("  "),
                Modifier.fillMaxWidth().clickable { showTasks.value = false; openItem(controller, task) }.padding(vertical = 8.dp))
        } } },
        confirmButton = { TextButton(onClick = { showTasks.value = false }) { Text(stringResource(StringResources.close)) } },
    )
    // A row's menu, opened by a long press: edit or delete the item.
    selected.value?.let { item ->
        AlertDialog(
            onDismissRequest = { selected.value = null },
            title = { Text(item.title) },
            text = { Column {
                // Clearing selected first removes the dialog before the form opens.
                TextButton(onClick = { selected.value = null; openItem(controller, item) }) { Text(stringResource(StringResources.edit)) }
                // Launched on the view model's scope, so the delete keeps running after the dialog
                // leaves composition.
                TextButton(onClick = { selected.value = null; viewModel.viewModelScope.launch { DeleteItemAction(viewModel, item).invoke(this) } }) {
                    Text(stringResource(StringResources.delete))
                }
            } },
            confirmButton = { TextButton(onClick = { selected.value = null }) { Text(stringResource(StringResources.cancel)) } },
        )
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { controller.updateOptions(SheetKey.ANNOUNCEMENT, emptyMap<String, Any>()) }) {
                Text(stringResource(StringResources.suggestions))
            }
            // The action object itself is the click handler and runs on each tap.
            IconButton(onClick = ShareAction(controller, 25)) { Icon(Icons.Default.Add, contentDescription = stringResource(StringResources.newEvent)) }
        }
        // The builder adds its items into this LazyColumn's scope.
        LazyColumn(Modifier.fillMaxSize()) { timeline(this) }
    }
}

/** The preference that keeps the notice's switch: show the times in the events' own zone. */
private const val EVENT_ZONE_KEY = "schedule_event_zone"

/** The zone the schedule's times are shown in, picked from the list of zones. */
@Composable
internal fun TimeZoneBar(timeZones: List<ZoneId>, selectedZone: MutableState<ZoneId>, coroutineScope: CoroutineScope, messages: SnackbarHostState) {
    Column(Modifier.padding(horizontal = 16.dp)) {
        // A null pick leaves the zone as it is.
        ZoneSelector(selectedZone.value.id, true) { id -> if (id != null) selectedZone.value = ZoneId.of(id) }
    }
}

/** The notice that some events are in another zone, with the switch that shows the times there (kept in [preferences]). */
@Composable
internal fun TimeZoneNotice(
    noticeZones: List<ZoneId>, noticeTitle: String, coroutineScope: CoroutineScope, messages: SnackbarHostState,
    noticeMessage: String, preferences: SharedPreferences, noticeDismissed: MutableState<Boolean>,
) {
    Card(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(noticeTitle, Modifier.padding(horizontal = 12.dp, vertical = 4.dp), style = ItemTextStyles.label)
        Text(noticeMessage, Modifier.padding(horizontal = 12.dp))
        // Stores the flag in the state and in preferences; apply() writes in the background.
        val onChange = { on: Boolean ->
            noticeDismissed.value = on
            preferences.edit().putBoolean(EVENT_ZONE_KEY, on).apply()
        }
        // The whole row is toggleable, so a tap on the text also flips the flag.
        Row(Modifier.fillMaxWidth().toggleable(noticeDismissed.value, onValueChange = onChange).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(StringResources.showInEventTimeZone), Modifier.weight(1f))
            // With a null handler, the switch only shows the value; the row takes the taps.
            Switch(checked = noticeDismissed.value, onCheckedChange = null)
        }
    }
}

/**
 * The events by day in [displayZone]: [members] are the coming events, [pastEvents] the past ones,
 * shown on request, and [tasks] the timed tasks among them, each at its reminder's time; in today's
 * section "now" stands above the first event still to start. A pull runs [onRefresh]; [query]
 * filters the titles.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EventsSection(
    eventCount: Int, lastSyncedAt: Long, onRefresh: () -> Unit, onShowTasks: (() -> Unit)?, onItemSelected: (Item) -> Unit,
    onItemOpened: (Item) -> Unit, onItemDismissed: (Item) -> Unit, onQueryChange: (String) -> Unit, onOpenDetails: (Item) -> Unit,
    ownerName: String, query: String?, displayZone: ZoneId, pastEvents: List<Item>, members: List<Item>, tasks: List<Item>,
    hasSections: Boolean, isLoading: Boolean,
) {
    // Remembered only while the section is composed, so past events are hidden again when it comes
    // back.
    var showPast by remember { mutableStateOf(false) }
    val now = System.currentTimeMillis()
    // Today is taken in displayZone, the same zone the days are grouped in, so the today mark
    // matches the grouping.
    val today = LocalDate.now(displayZone)
    // A blank or null query matches everything; otherwise the title must contain the query,
    // ignoring case.
    val matches = { item: Item -> query.isNullOrBlank() || item.title.contains(query, ignoreCase = true) }
    // Past events join only when shown, while tasks always join. groupBy keeps the sorted order,
    // so days ascend and untimed items form a last section under the id "undated". An event at
    // 23:30 in UTC falls on the next day when displayZone is two hours ahead.
    val sections = ((if (showPast) pastEvents + members else members) + tasks).filter(matches)
        .sortedBy { DateUtils.getItemTime(it) ?: Long.MAX_VALUE }
        .groupBy { item -> DateUtils.getItemTime(item)?.let { Instant.ofEpochMilli(it).atZone(displayZone).toLocalDate() } }
        .map { (day, list) -> EventDaySection(day?.toString() ?: "undated", day?.format(DAY_FORMAT) ?: stringResource(StringResources.noDate), day == today, list) }
    // The list scrolls the section; the pull reaches it only while the section stands at its highest, the list's top.
    var top by remember { mutableStateOf(0f) }
    // highest is the lowest point the box has reached on screen, the largest y seen; the pull is
    // enabled only within one pixel of it.
    var highest by remember { mutableStateOf(0f) }
    val pull = rememberPullToRefreshState()
    // The scrollable state consumes nothing, so vertical drags on the box pass on whole as nested
    // scroll, where pullToRefresh can take them.
    Box(Modifier.fillMaxWidth()
        .onGloballyPositioned { top = it.positionInRoot().y; highest = maxOf(highest, top) }
        .pullToRefresh(isLoading, pull, enabled = top >= highest - 1f, onRefresh = onRefresh)
        .scrollable(rememberScrollableState { 0f }, Orientation.Vertical)) {
        Column(Modifier.fillMaxWidth()) {
            if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // A lastSyncedAt of 0 shows the epoch's start in displayZone.
                Text(stringResourceFormat(StringResources.lastSynced, Instant.ofEpochMilli(lastSyncedAt).atZone(displayZone).format(TIME_FORMAT)),
                    Modifier.weight(1f), style = ItemTextStyles.label)
                // The count covers all timed tasks, whatever the query.
                if (onShowTasks != null) TextButton(onClick = onShowTasks) { Text(stringResource(StringResources.tasks) + " (" + tasks.size + ")") }
            }
            OutlinedTextField(query.orEmpty(), onQueryChange, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                label = { Text(stringResource(StringResources.search)) }, singleLine = true)
            // Shown only when there are past events; the label counts them while they are hidden.
            if (pastEvents.isNotEmpty()) TextButton(onClick = { showPast = !showPast }) {
                Text(if (showPast) stringResource(StringResources.hidePastEvents) else stringResourceFormat(StringResources.showPastEvents, pastEvents.size))
            }
            // Shown only when there are no sections, no tasks and no load running.
            if (!hasSections && tasks.isEmpty() && !isLoading) Text(stringResource(StringResources.noEvents), Modifier.fillMaxWidth().padding(16.dp),
                style = ItemTextStyles.subtitle, textAlign = TextAlign.Center)
            sections.forEach { section ->
                Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                    val title = if (section.isToday) stringResource(StringResources.today) + " · " + section.title else section.title
                    Text(title, style = ItemTextStyles.label, color = MaterialTheme.colorScheme.primary)
                    // Only today's section gets a line, placed before the first item still to
                    // start; untimed items count as 0 and never pass. With items at 9:00 and 14:00
                    // and the time 11:00, the index is 1; with none left to start, the index is
                    // null.
                    val nowIndex = if (section.isToday) section.events.indexOfFirst { (DateUtils.getItemTime(it) ?: 0) > now }.takeIf { it >= 0 } else null
                    EventItemList(section.events, nowIndex, section.id, onItemOpened, onItemDismissed, onOpenDetails, 0L, section.title, onItemSelected, displayZone)
                }
            }
        }
        // Drawn after the column, so it lies on top of the list at its top center.
        PullToRefreshDefaults.Indicator(pull, isLoading, Modifier.align(Alignment.TopCenter))
    }
}

/** The "now" line that stands in today's events before the first one still to start. */
@Composable
internal fun SectionHeader() {
    // Drawn in the error color so it stands out from the section titles.
    Text(stringResource(StringResources.now), style = ItemTextStyles.label, color = MaterialTheme.colorScheme.error)
    HorizontalDivider(color = MaterialTheme.colorScheme.error)
}

/** One row: [content] draws it, and its action (the calendar button) runs [onItemAction]; a task's box marks it done ([onToggle]). */
@Composable
internal fun itemToggleRow(
    item: Item, occurrenceMonthKey: String, onOpenMenu: (Item) -> Unit, onToggle: (Item) -> Unit, onItemAction: (Item) -> Unit,
    content: @Composable (openMenu: () -> Unit) -> Unit,
) = Row(verticalAlignment = Alignment.CenterVertically) {
    // Only tasks get a box, and a tap hands over the item, whatever the new checked value.
    if (item.type == ItemType.TASK.key) Checkbox(item.done, { onToggle(item) })
    // The content gets a lambda that runs the row's action on this item.
    Box(Modifier.weight(1f)) { content { onItemAction(item) } }
}

/** An event or a timed task: its times in [zoneId], title and place; a tap edits it, a long press opens its menu ([onOpenMenu]), the calendar button runs [openMenu]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun drawItem(openMenu: () -> Unit, item: Item, sourceSection: Long, sourceTitle: String, onOpenMenu: (Item) -> Unit, onEdit: (Item) -> Unit, zoneId: ZoneId) {
    // Without an end only the start is shown; without either time the label is empty.
    val start = DateUtils.getItemTime(item)?.let { Instant.ofEpochMilli(it).atZone(zoneId).format(TIME_FORMAT) }
    val end = DateUtils.parseToEpochMillis(item.eventEndAt)?.let { Instant.ofEpochMilli(it).atZone(zoneId).format(TIME_FORMAT) }
    // A long press opens the menu and a tap edits; the calendar button handles its own taps.
    Row(Modifier.fillMaxWidth().combinedClickable(onLongClick = { onOpenMenu(item) }) { onEdit(item) }.padding(vertical = 6.dp)) {
        Text(listOfNotNull(start, end).joinToString("–"), Modifier.padding(end = 12.dp), style = ItemTextStyles.label)
        Column(Modifier.weight(1f)) {
            Text(item.title)
            item.place?.takeIf { it.isNotBlank() }?.let { Text(it, style = ItemTextStyles.label) }
        }
        IconButton(onClick = openMenu) { Icon(Icons.Default.Event, contentDescription = stringResource(StringResources.addToCalendar)) }
    }
}

/** The space that ends a list, so that its last row clears the buttons over it. */
@Composable
internal fun ListFooter() = Spacer(Modifier.height(80.dp))

/** Puts the event into the device's calendar, with its details. */
internal fun openItemDetails(context: Context, item: Item) = CalendarEventAction(context, 0)(item)

/** Loads the current group's events and tasks again, then notes the time. */
internal fun AppStateStore.refresh() {
    // Each fetch is wrapped on its own, so a failure loading events still loads tasks, and the
    // time is noted even when both fail.
    device.scope.launch {
        runCatching { device.fetchItemsOfType(ItemType.EVENT) }; runCatching { device.fetchItemsOfType(ItemType.TASK) }
        device.itemsPulledAt.value = System.currentTimeMillis()
    }
}

/** The edit form of the task or event that [request] names in the current group's lists; nothing for another. */
@Composable
internal fun ItemSheet(controller: AppStateStore, request: OverlayRequest) {
    // The type argument must match an ItemType key, and the id must be in that type's current
    // list; otherwise no form is shown.
    val item = ItemType.entries.firstOrNull { it.key == request.args["type"] }?.let { controller.device.itemsOf(it) }?.firstOrNull { it.id == request.args["id"] }
    if (item != null) AgendaForm(controller, item.type, item)
}

/** Opens the item's sheet, where RouteContentLambda shows the edit form of a task or an event. */
private fun openItem(controller: AppStateStore, item: Item) = app.documents.ItemOpenAction(controller, item, 0)()

/**
 * Short weekday then day and month, in the default locale.
 */
private val DAY_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE dd.MM")

/** Asks once for exact alarms, when a task has a reminder and the app may not set them. */
@Composable
private fun ExactAlarmPrompt(hasReminder: Boolean) {
    val context = LocalContext.current
    // Shares the preferences that ExactAlarmCheck and showExactAlarmPromptIfNeeded read and write.
    val prefs = remember { GuestIdentity(context, 0).prefs }
    val prompt = remember { mutableStateOf(false) }
    // Keyed on hasReminder, so the check runs again when a reminder first appears; the check alone
    // decides whether the dialog shows.
    LaunchedEffect(hasReminder) { if (hasReminder) ExactAlarmCheck(context, prefs, prompt).run(this) }
    // The dialog stays away until the check sets prompt.
    if (!prompt.value) return
    // Dismissing and "not now" both call showExactAlarmPromptIfNeeded with 1; opening settings
    // calls it with 0 before starting the system screen, and a failing start is swallowed.
    AlertDialog(
        onDismissRequest = { showExactAlarmPromptIfNeeded(prefs, prompt, 1) },
        title = { OnTimeRemindersText() },
        text = { AlarmsAndRemindersHintText() },
        confirmButton = {
            TextButton(onClick = {
                showExactAlarmPromptIfNeeded(prefs, prompt, 0)
                val intent = android.content.Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, android.net.Uri.parse("package:" + context.packageName))
                runCatching { context.startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }) { Text(stringResource(StringResources.openSettings)) }
        },
        dismissButton = { TextButton(onClick = { showExactAlarmPromptIfNeeded(prefs, prompt, 1) }) { Text(stringResource(StringResources.notNow)) } },
    )
}

/** Deletes every archived task, once asked. */
@Composable
private fun ClearArchive(archived: List<Item>, viewModel: TasksViewModel) {
    // Local to this composition, so the question is dropped when the archive closes.
    var asking by remember { mutableStateOf(false) }
    // The count is the size of the whole archive, the same set the confirm deletes.
    TextButton(onClick = { asking = true }) { Text(stringResourceFormat(StringResources.deleteTasksCount, archived.size)) }
    // The confirm deletes the archived list captured at this composition.
    if (asking) AlertDialog(
        onDismissRequest = { asking = false },
        text = { Text(stringResourceFormat(StringResources.deleteTasksConfirm, archived.size)) },
        confirmButton = {
            TextButton(onClick = {
                asking = false
                viewModel.viewModelScope.launch { DeleteItemsAction(archived, viewModel, archived.map { it.id }.toSet()).invoke(this) }
            }) { DeleteActionText() }
        },
        dismissButton = { TextButton(onClick = { asking = false }) { Text(stringResource(StringResources.cancel)) } },
    )
}
