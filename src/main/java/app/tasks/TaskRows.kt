package app.tasks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.documents.ItemOpenAction
import app.home.AppStateStore
import app.reorder.ReorderState
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import app.share.ShareAction
import app.ui.ItemTextStyles
import com.elroria.app.data.Item
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.launch

/** The draft's text, which [TaskListContent]'s draft rows edit and [TaskEditor] sends. */
internal val LocalTaskDraft = staticCompositionLocalOf { mutableStateOf("") }

/** Adds the tasks that the reminders list's draft row holds. */
internal class TaskEditor(val viewModel: TasksViewModel) {
    /** Adds the draft's task, to the group when [merged] is on, then closes the draft. */
    fun submitDraft(merged: MutableState<Boolean>, note: MutableState<String>, draft: MutableState<String?>) =
        viewModel.createItem({ id -> if (id != null) { note.value = ""; draft.value = null } }, note.value, merged.value)

    /** Adds the draft's task and keeps the draft open for the next one. */
    fun submitDraftAndContinue(note: MutableState<String>, draft: MutableState<String?>) =
        viewModel.createItem({ id -> if (id != null) note.value = "" }, note.value, viewModel.repository.currentGroupId.value != null)

}

/** Opens the create form of a task. */
internal fun AppStateStore.createTask() = ShareAction(this, 24)()

internal val Item.isDone get() = done
internal val Item.dueAt get() = remindAt

/** The due time of a task in the device's zone, or null without one. */
internal fun formatDue(dueAt: String?): String? =
    DateUtils.parseToEpochMillis(dueAt)?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(DUE_FORMAT) }

private val DUE_FORMAT = java.time.format.DateTimeFormatter.ofPattern("dd.MM HH:mm")

/** One task of [TaskListContent]: its row ([ItemDetailScreenContent]) with the menu's actions and the inline title editor. */
@Composable
internal fun LazyListItemContent(
    index: Int, items: List<Item>, isFiltered: Boolean, selectedIds: Set<String>, item: Item, query: String, groupId: String?,
    groupMemberIds: List<String>, sharingState: TaskEditor, controller: AppStateStore, onQueryChange: (String) -> Unit,
    onStartDraft: (String) -> Unit, dragHandler: ReorderState, hasSelection: Boolean, onReorder: (Int, Int) -> Unit,
    onConvertSharing: (Item, Boolean) -> Unit, onArchiveChange: (Boolean) -> Unit, isGroupOwner: (String) -> Boolean,
    onToggleSelection: (String) -> Unit, onSelect: (String) -> Unit,
) {
    var editing by remember { mutableStateOf(false) }
    val viewModel = sharingState.viewModel
    ItemDetailScreenContent(
        Modifier, false, hasSelection, remember { mutableStateOf(false) }, true, { onToggleSelection(item.id) }, item, false,
        ItemOpenAction(controller, item, 0), controller, viewModel.repository.user.collectAsState().value?.id, groupMemberIds, viewModel, editing,
        { editing = false }, { editing = false }, LocalContext.current, index > 0,
        { action, _ ->
            when (action) {
                MENU_EDIT -> editing = true
                MENU_ADD -> { onArchiveChange(false); onStartDraft(item.id) }
                MENU_UP -> onReorder(index, index - 1)
                MENU_DELETE -> viewModel.viewModelScope.launch { DeleteItemAction(viewModel, item).invoke(this) }
                // A group task becomes personal; a personal one is shared with the group.
                MENU_SHARE -> onConvertSharing(item, !isGroupOwner(item.groupId.orEmpty()))
            }
        },
        { onSelect(item.id) }, { items.forEach { onSelect(it.id) } },
    )
}

private const val MENU_EDIT = 0
private const val MENU_ADD = 1
private const val MENU_UP = 2
private const val MENU_DELETE = 3
private const val MENU_SHARE = 4

/** The long-press menu of a task's row: edit, add a task after it, move it up, make it personal or share it with the group, select it or all, delete. */
@Composable
internal fun ColumnScope.ItemRowMenu(
    canMove: Boolean, item: Item, canManage: Boolean, store: AppStateStore, menuExpanded: MutableState<Boolean>,
    onMenuAction: (Any?, Any?) -> Unit, onSelect: (Any?) -> Unit, onSelectAll: (Any?) -> Unit,
) {
    @Composable
    fun entry(label: app.settings.LocalizedString, run: () -> Unit) =
        DropdownMenuItem(text = { Text(stringResource(label)) }, onClick = { menuExpanded.value = false; run() })
    entry(StringResources.edit) { onMenuAction(MENU_EDIT, item) }
    entry(StringResources.newTask) { onMenuAction(MENU_ADD, item) }
    if (canMove) entry(StringResources.moveUp) { onMenuAction(MENU_UP, item) }
    val group = store.device.currentGroupId.collectAsState().value?.let { id -> store.device.groups.value.firstOrNull { it.id == id } }
    if (group != null) DropdownMenuItem(
        text = { Text(if (item.groupId == group.id) stringResource(StringResources.makePersonal) else stringResourceFormat(StringResources.shareWithName, group.name)) },
        onClick = { menuExpanded.value = false; onMenuAction(MENU_SHARE, item) },
    )
    entry(select) { onSelect(item) }
    entry(selectAll) { onSelectAll(item) }
    if (canManage) entry(StringResources.delete) { onMenuAction(MENU_DELETE, item) }
}

/** The draft row after the task it was started from: the new task's title, add, add and go on, close. */
@Composable
internal fun LazySectionItem(index: Int, items: List<Item>, isSubscribed: Boolean, onSubmit: () -> Unit, onSubmitAndContinue: () -> Unit, onCancel: () -> Unit) =
    SheetContentLambda(items, isSubscribed, onSubmit, onSubmitAndContinue, onCancel)

/** The draft row at the end of the list; the keyboard's action adds the task and keeps the row for the next. */
@Composable
internal fun SheetContentLambda(items: List<Item>, isAtEnd: Boolean, onSubmit: () -> Unit, onSubmitAndContinue: () -> Unit, onCancel: () -> Unit) {
    val note = LocalTaskDraft.current
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = note.value, onValueChange = { note.value = it }, label = { Text(stringResource(StringResources.newTask)) },
            singleLine = true, modifier = Modifier.weight(1f),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next), keyboardActions = KeyboardActions(onNext = { onSubmitAndContinue() }),
        )
        IconButton(onClick = onSubmit) { Icon(Icons.Default.Add, contentDescription = stringResource(StringResources.newTask)) }
        IconButton(onClick = onCancel) { Icon(Icons.Default.Close, contentDescription = stringResource(StringResources.cancel)) }
    }
}

/** The reminders list without tasks: a word and the button that opens the create form. */
@Composable
internal fun TagItemContent(onAction: () -> Unit) = Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
    Text(stringResource(noTasks), style = ItemTextStyles.subtitle)
    TextButton(onClick = onAction) { Text(stringResource(StringResources.newTask)) }
}

/** Opens the menu (kind 8) or closes it (any other kind). */
internal class MenuExpandAction(private val expanded: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() { expanded.value = kind == 8 }
}

/** A tap on a row: while selecting (or picking) it toggles the row, else it opens the item. */
internal class ItemRowClickAction(
    private val isSelectionMode: Boolean, private val canManage: Boolean, private val onToggleSelection: (Any?) -> Unit,
    private val item: Item, private val isPickMode: Boolean, private val onOpen: () -> Unit, private val store: AppStateStore,
) : () -> Unit {
    override fun invoke() = if ((isSelectionMode && canManage) || isPickMode) onToggleSelection(item.id) else onOpen()
}

/** Marks the task done or open. */
internal class CompletionToggle(private val viewModel: TasksViewModel, private val item: Item, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(done: Boolean) = viewModel.toggleDone(item)
}

/** How many members of a per-member task have signed it off, and whether the user is one of them and has. */
internal data class SignoffProgress(val confirmed: Int, val total: Int, val isMember: Boolean, val hasConfirmed: Boolean)

/** The user's own sign-off of a per-member task; only a member may tick it. */
@Composable
internal fun SignoffCheckbox(confirmed: Int, total: Int, isMember: Boolean, hasConfirmed: Boolean, onClick: () -> Unit, modifier: Modifier?) =
    Checkbox(checked = hasConfirmed, onCheckedChange = { onClick() }, modifier = modifier ?: Modifier, enabled = isMember)

/** "2/3": the sign-offs of a per-member task. */
@Composable
internal fun SignoffProgressLabel(confirmed: Int, total: Int, isMember: Boolean, hasConfirmed: Boolean) =
    Text("$confirmed/$total", style = ItemTextStyles.label)

@Composable
internal fun ItemCheckbox(checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier?) =
    Checkbox(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier ?: Modifier, enabled = enabled)

/** The inline title editor: save renames the item ([onSave]) and closes ([onCommit]); the other buttons close it or open the item's form. */
@Composable
internal fun ItemTitleEditor(title: String, due: String?, onSave: (String) -> Unit, onCancel: () -> Unit, onCommit: (String) -> Unit, onOpen: () -> Unit) {
    var text by remember { mutableStateOf(title) }
    val save = { onSave(text); onCommit(text) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = text, onValueChange = { text = it }, singleLine = true, modifier = Modifier.weight(1f),
            label = { Text(stringResource(app.tasks.title)) }, supportingText = due?.let { { Text(it) } },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { save() }),
        )
        IconButton(onClick = save) { Icon(Icons.Default.Check, contentDescription = stringResource(StringResources.save)) }
        IconButton(onClick = onCancel) { Icon(Icons.Default.Close, contentDescription = stringResource(StringResources.cancel)) }
        IconButton(onClick = onOpen) { Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = stringResource(StringResources.edit)) }
    }
}

/** The chip of a row's link. */
internal val LinkChipContent: @Composable () -> Unit = {
    Row(Modifier.padding(horizontal = 8.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Link, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text(stringResource(link), style = ItemTextStyles.label)
    }
}
