package app.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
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
    val context = LocalContext.current.applicationContext
    val repository = controller.device
    val viewModel: TasksViewModel = viewModel { TasksViewModel(repository, ReminderManager(context), GuestIdentity(context, 0)) }
    val groupId by repository.currentGroupId.collectAsState()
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
    val overlay by viewModel.taskStateFlow.collectAsState()
    val selected by viewModel.selectedIdsFlow.collectAsState(emptySet())
    var draft by remember { mutableStateOf("") }
    var showArchive by remember { mutableStateOf(false) }
    val isDone = { item: Item -> overlay.overrides[item.id] ?: item.done }
    val tasks = items[ItemType.TASK].orEmpty().sortedBy { it.position ?: Double.MAX_VALUE }
    // A task just marked done stays in place while it is selected; DelayedRemovalRoutine lets it go.
    val (open, archived) = tasks.partition { !isDone(it) || it.id in selected }
    val add = { viewModel.createItem({ id -> if (id != null) draft = "" }, draft, groupId != null) }
    ExactAlarmPrompt(tasks.any { it.remindAt != null && !it.done })
    LazyColumn(Modifier.fillMaxSize()) {
        item("add") {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    label = { Text(stringResource(StringResources.newTask)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { add() }),
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = add) { Icon(Icons.Default.Add, contentDescription = stringResource(StringResources.newTask)) }
            }
        }
        itemsIndexed(open, key = { _, it -> it.id }) { index, task ->
            // Moving a task up puts it above the one before it.
            TaskRow(task, isDone(task), overlay, viewModel, controller, if (index == 0) null else {
                {
                    val ids = ArrayList(open.map { it.id }).apply { add(index - 1, removeAt(index)) }
                    viewModel.viewModelScope.launch { ReorderItemsRoutine(viewModel, ids).run() }
                }
            })
        }
        if (archived.isNotEmpty()) item("archive") { ArchiveItemContent(onArchive = { showArchive = !showArchive }, count = archived.size) }
        if (showArchive) {
            items(archived, key = { "archived:" + it.id }) { TaskRow(it, true, overlay, viewModel, controller) }
            item("clear") { ClearArchive(archived, viewModel) }
        }
    }
}

/** One task: done (or the user's own sign-off on a per-member task), its title and sign-off count, delete. */
@Composable
private fun TaskRow(item: Item, done: Boolean, overlay: TaskOverlay, viewModel: TasksViewModel, controller: AppStateStore, onMoveUp: (() -> Unit)? = null) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = done, onCheckedChange = { viewModel.toggleDone(item) })
        Column(Modifier.weight(1f).clickable { openItem(controller, item) }) {
            Text(item.title)
            if (item.tags.isNotEmpty()) Text(item.tags.joinToString(" ") { "#$it" }, style = ItemTextStyles.label)
            if (item.signoff == "personal") {
                val signed = overlay.ownerOverrides[item.id] ?: item.confirmedBy.orEmpty()
                val required = item.assignees?.takeIf { it.isNotEmpty() } ?: viewModel.repository.members.value.map { it.userId }
                Text("${signed.count { it in required }}/${required.size}", style = ItemTextStyles.label)
            }
        }
        if (onMoveUp != null) IconButton(onClick = onMoveUp) { Icon(Icons.Default.KeyboardArrowUp, contentDescription = stringResource(StringResources.moveUp)) }
        IconButton(onClick = { viewModel.viewModelScope.launch { DeleteItemAction(viewModel, item).invoke(this) } }) {
            Icon(Icons.Default.Delete, contentDescription = stringResource(StringResources.delete))
        }
    }
}

/** The schedule tab: the time-zone bar and notice, the events by day, and the past events apart. */
@Composable
internal fun ScheduleScreen(controller: AppStateStore) {
    tasksViewModel(controller)
    val items by controller.device.itemsByType.collectAsState()
    var zone by remember { mutableStateOf(ZoneId.systemDefault()) }
    var showPast by remember { mutableStateOf(false) }
    val now = System.currentTimeMillis()
    val events = items[ItemType.EVENT].orEmpty().sortedBy { DateUtils.getItemTime(it) ?: Long.MAX_VALUE }
    // An event is past once it has ended, or started when it has no end.
    val (past, coming) = events.partition { (DateUtils.parseToEpochMillis(it.eventEndAt) ?: DateUtils.getItemTime(it) ?: Long.MAX_VALUE) < now }
    val split = EventSplit(visible = coming, archived = past)
    val otherZones = events.mapNotNull { findZoneDifference(it, zone)?.first }.distinct()
    val today = LocalDate.now(zone)
    val sections = (if (showPast) split.archived + split.visible else split.visible)
        .groupBy { item -> DateUtils.getItemTime(item)?.let { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() } }
        .map { (day, list) -> EventDaySection(day?.toString() ?: "undated", day?.format(DAY_FORMAT) ?: "", day == today, list) }
    LazyColumn(Modifier.fillMaxSize()) {
        item("tzbar") {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) { ZoneSelector(zone.id, true) { id -> if (id != null) zone = ZoneId.of(id) } }
                TextButton(onClick = { controller.updateOptions(SheetKey.ANNOUNCEMENT, emptyMap<String, Any>()) }) {
                    Text(stringResource(StringResources.suggestions))
                }
                IconButton(onClick = ShareAction(controller, 25)) { Icon(Icons.Default.Add, contentDescription = stringResource(StringResources.newEvent)) }
            }
        }
        if (otherZones.isNotEmpty()) item("tznotice") {
            Card(Modifier.fillMaxWidth().padding(16.dp)) {
                Text(stringResourceFormat(StringResources.otherTimeZoneNotice, otherZones.joinToString(), zone.id), Modifier.padding(12.dp))
                TextButton(onClick = { zone = ZoneId.of(otherZones.first()) }) { Text(stringResource(StringResources.showInEventTimeZone)) }
            }
        }
        if (split.archived.isNotEmpty()) item("past") {
            TextButton(onClick = { showPast = !showPast }) {
                Text(if (showPast) stringResource(StringResources.hidePastEvents) else stringResourceFormat(StringResources.showPastEvents, split.archived.size))
            }
        }
        sections.forEach { section ->
            item(section.id) {
                Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                    val title = if (section.isToday) stringResource(StringResources.today) + " · " + section.title else section.title
                    Text(title, style = ItemTextStyles.label, color = MaterialTheme.colorScheme.primary)
                    section.events.forEach { EventRow(it, zone, controller) }
                }
            }
        }
    }
}

/** Opens the item's sheet, where RouteContentLambda shows the edit form of a task or an event. */
private fun openItem(controller: AppStateStore, item: Item) =
    controller.updateOptions(SheetKey.ITEM_DETAIL, mapOf("type" to item.type, "id" to item.id))

private val DAY_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE dd.MM")

@Composable
private fun EventRow(item: Item, zone: ZoneId, controller: AppStateStore) {
    val start = DateUtils.parseToEpochMillis(item.eventAt)?.let { Instant.ofEpochMilli(it).atZone(zone).format(TIME_FORMAT) }
    val end = DateUtils.parseToEpochMillis(item.eventEndAt)?.let { Instant.ofEpochMilli(it).atZone(zone).format(TIME_FORMAT) }
    Row(Modifier.fillMaxWidth().clickable { openItem(controller, item) }.padding(vertical = 6.dp)) {
        Text(listOfNotNull(start, end).joinToString("–"), Modifier.padding(end = 12.dp), style = ItemTextStyles.label)
        Column(Modifier.weight(1f)) {
            Text(item.title)
            item.place?.takeIf { it.isNotBlank() }?.let { Text(it, style = ItemTextStyles.label) }
        }
        val context = LocalContext.current
        IconButton(onClick = { CalendarEventAction(context, 0)(item) }) {
            Icon(Icons.Default.Event, contentDescription = stringResource(StringResources.addToCalendar))
        }
    }
}

/** Asks once for exact alarms, when a task has a reminder and the app may not set them. */
@Composable
private fun ExactAlarmPrompt(hasReminder: Boolean) {
    val context = LocalContext.current
    val prefs = remember { GuestIdentity(context, 0).prefs }
    val prompt = remember { mutableStateOf(false) }
    LaunchedEffect(hasReminder) { if (hasReminder) ExactAlarmCheck(context, prefs, prompt).run(this) }
    if (!prompt.value) return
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
    var asking by remember { mutableStateOf(false) }
    TextButton(onClick = { asking = true }) { Text(stringResourceFormat(StringResources.deleteTasksCount, archived.size)) }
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
