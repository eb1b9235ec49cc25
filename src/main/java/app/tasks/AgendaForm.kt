package app.tasks

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.analytics.ReminderManager
import app.api.ItemType
import app.groups.ContextUtil
import app.home.AppStateStore
import app.repository.ExpenseRepository
import app.settings.StringResources
import app.settings.stringResource
import com.elroria.app.data.Item
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/** Millis of [date] at [time] (the day's start when blank) in the device zone; null when either does not parse. */
internal fun millisOf(date: String, time: String): Long? = runCatching {
    val day = LocalDate.parse(date.trim(), DATE_FORMAT)
    val at = if (time.isBlank()) LocalTime.MIDNIGHT else LocalTime.parse(time.trim(), TIME_FORMAT)
    day.atTime(at).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}.getOrNull()

/**
 * Creates a task or an event ([item] null, the type from the request) or edits [item]: title,
 * description, date with a start and an end time or all day, place, link, and for a new one reminder and groups.
 */
@Composable
internal fun AgendaForm(controller: AppStateStore, type: String, item: Item?) {
    val repository = controller.device
    val context = LocalContext.current
    val tasksViewModel = tasksViewModel(controller)
    val scope = tasksViewModel.viewModelScope
    val isEvent = type == "event"
    val zone = ZoneId.systemDefault()
    fun local(iso: String?, format: DateTimeFormatter) =
        DateUtils.parseToEpochMillis(iso)?.let { Instant.ofEpochMilli(it).atZone(zone).format(format) }.orEmpty()
    val start = item?.eventAt ?: item?.remindAt
    val titleState = remember { mutableStateOf(item?.title.orEmpty()) }
    val descriptionState = remember { mutableStateOf(item?.description.orEmpty()) }
    val dateState = remember { mutableStateOf(local(start, DATE_FORMAT)) }
    val startState = remember { mutableStateOf(local(start, TIME_FORMAT)) }
    val endState = remember { mutableStateOf(local(item?.eventEndAt, TIME_FORMAT)) }
    val allDay = remember { mutableStateOf(false) }
    val placeState = remember { mutableStateOf(item?.place.orEmpty()) }
    val linkState = remember { mutableStateOf(item?.link.orEmpty()) }
    val notify = remember { mutableStateOf(item?.notify ?: true) }
    val tagsState = remember { mutableStateOf(item?.tags.orEmpty().joinToString(", ")) }
    val groups by repository.groups.collectAsState()
    val selectedGroups = remember { mutableStateOf(item?.let { ContextUtil.groupsOf(it).toSet() } ?: setOfNotNull(repository.currentGroupId.value)) }
    val isSaving = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val save: () -> Unit = {
        isSaving.value = true
        failed.value = false
        val startMillis = millisOf(dateState.value, if (allDay.value) "" else startState.value)
        val endMillis = if (allDay.value || endState.value.isBlank()) null else millisOf(dateState.value, endState.value)
        if (item == null) {
            val body = CreateItemSuspendLambda(
                repository, isEvent, context, controller, selectedGroups, mutableStateOf(zone.id),
                mutableStateOf(startMillis != null), mutableStateOf(startMillis), mutableStateOf(endMillis != null), mutableStateOf(endMillis),
                titleState, descriptionState, placeState, notify, linkState, mutableStateOf(""), mutableStateOf(emptyList()),
                linkState, placeState, mutableStateOf(null), mutableStateOf(false), selectedGroups,
                mutableStateOf(groups.map { it.id }), isSaving, failed,
            )
            scope.launch { body(this) }
        } else {
            val iso = { millis: Long? -> millis?.let { DateUtils.toIsoOffsetString(it) }.orEmpty() }
            ItemUpdateLauncher(
                scope, isSaving, item, controller, repository, false,
                mutableStateOf(if (isEvent) ItemType.EVENT else ItemType.TASK), mutableStateOf(null), mutableStateOf(null),
                mutableStateOf(""), mutableStateOf(type), mutableStateOf(if (isEvent) "" else iso(startMillis)), titleState, descriptionState,
                mutableStateOf(if (isEvent) iso(startMillis) else ""), mutableStateOf(iso(endMillis)), placeState, linkState,
                mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), failed, context,
            )()
            val tags = tagsState.value.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            if (tags != item.tags) scope.launch { UpdateItemTagsRoutine(tasksViewModel, item.id, if (isEvent) ItemType.EVENT else ItemType.TASK, tags).run() }
        }
    }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(stringResource(if (item != null) StringResources.edit else if (isEvent) StringResources.newEvent else StringResources.newTask), style = MaterialTheme.typography.titleLarge)
        FormField(titleState) { if (isEvent) EventNameText() else TitleLabelText() }
        FormField(descriptionState) { DescriptionLabelText() }
        FormField(dateState) { Text(stringResource(StringResources.date)) }
        LabeledSwitch(allDay, stringResource(StringResources.allDay))
        if (!allDay.value) {
            FormField(startState) { Text(stringResource(StringResources.starts)) }
            FormField(endState) { Text(stringResource(StringResources.ends)) }
        }
        FormField(placeState) { LocationLabelText() }
        FormField(linkState) { LinkLabelText() }
        if (item != null) FormField(tagsState) { Text(stringResource(StringResources.tags)) }
        // The notification switch and the groups go with a new one only: an edit sends neither.
        if (item == null) LabeledSwitch(notify, stringResource(StringResources.eventNotification))
        if (item == null) groups.forEach { group ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(group.id in selectedGroups.value, { on -> selectedGroups.value = if (on) selectedGroups.value + group.id else selectedGroups.value - group.id })
                Text(group.name)
            }
        }
        if (failed.value) Text(stringResource(StringResources.genericErrorMessage), color = MaterialTheme.colorScheme.error)
        Button(onClick = save, enabled = !isSaving.value) { Text(stringResource(StringResources.save)) }
    }
}

@Composable
private fun FormField(state: MutableState<String>, label: @Composable () -> Unit) {
    OutlinedTextField(state.value, { state.value = it }, Modifier.fillMaxWidth(), label = label)
}

@Composable
private fun LabeledSwitch(state: MutableState<Boolean>, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(state.value, { state.value = it })
    }
}

/** The PATCH body of an edited task or event: the form's fields, a blank one cleared. */
internal fun buildEventPayload(
    useAi: Boolean, item: Item, selectedType: MutableState<ItemType>, created: MutableState<Boolean?>, completed: MutableState<Boolean?>,
    list: MutableState<String>, type: MutableState<String>, dueAt: MutableState<String>, displayName: MutableState<String>,
    notes: MutableState<String>, startAt: MutableState<String>, endAt: MutableState<String>, location: MutableState<String>,
    url: MutableState<String>, travelType: MutableState<String>, travelId: MutableState<String>, travelCapacity: MutableState<String>,
): JsonObject = buildJsonObject {
    fun text(key: String, state: MutableState<String>) = put(key, state.value.trim().ifBlank { null })
    put("title", displayName.value.trim())
    text("description", notes)
    if (selectedType.value == ItemType.EVENT) {
        text("event_at", startAt)
        text("event_end_at", endAt)
    } else text("remind_at", dueAt)
    text("place", location)
    text("link", url)
    completed.value?.let { put("done", it) }
}

/** Reloads the tasks and the events in [scope], then sets the reminders again. */
internal fun launchInScope(scope: CoroutineScope, context: Context, repository: ExpenseRepository) {
    scope.launch {
        runCatching { repository.fetchItemsOfType(ItemType.TASK) }
        runCatching { repository.fetchItemsOfType(ItemType.EVENT) }
        ReminderManager(context).syncReminders(repository.currentGroupId.value, repository.itemsOf(ItemType.EVENT), repository.itemsOf(ItemType.TASK), false)
    }
}
