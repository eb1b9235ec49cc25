/*
 * Adds the task list's rows to a lazy list: a row per task, an inline draft row after its anchor
 * task or at the end, an empty-state row when neither exists, an archive row when archived tasks
 * exist, and then a tail item. The callbacks only write the caller's MutableState holders or
 * forward to the editor and controller.
 */
package app.tasks

import com.elroria.app.data.Item
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.home.AppStateStore
import app.reorder.ReorderState
import app.util.ListOverlay

internal fun LazyListScope.TaskListContent(
    tasks: List<Item>,
    groupId: String?,
    groupMemberIds: List<String>,
    sharingState: TaskEditor,
    controller: AppStateStore,
    onConvertSharing: (Item, Boolean) -> Unit,
    archivedTasks: List<Item>,
    dragHandler: ReorderState,
    onReorder: (Int, Int) -> Unit,
    titleState: MutableState<String>,
    draftState: MutableState<String?>,
    mergedState: MutableState<Boolean>,
    noteState: MutableState<String>,
    archiveState: MutableState<Boolean>,
    orderState: MutableState<Boolean>,
    selectionState: MutableState<Set<String>>
) {

	val filterTerm = titleState.value
	val onFilterChange: (String) -> Unit = { text -> titleState.value = text }
	val draftId = draftState.value
	val merged = mergedState.value
	val onSubmitDraft: () -> Unit = { sharingState.submitDraft(mergedState, noteState, draftState) }
	val onSubmitDraftAndContinue: () -> Unit = { sharingState.submitDraftAndContinue(noteState, draftState) }
	val onCancelDraft: () -> Unit = { draftState.value = null }
	// Starting a draft clears the note before it records the anchor task id, so a new draft never
	// shows the previous note.
	val onStartDraft: (String) -> Unit = { anchorId ->
		noteState.value = ""
		draftState.value = anchorId
	}
	val onArchiveChange: (Boolean) -> Unit = { value -> archiveState.value = value }
	val onEmptyAction: () -> Unit = { controller.createTask() }
	val onToggleArchive: () -> Unit = { orderState.value = !orderState.value }
	val selection = selectionState.value
	val isGroupOwner: (String) -> Boolean = { id -> id == groupId }
	// Toggling adds an absent id or removes a present one, so {a, b} toggled with b gives {a}.
	// onSelect below only ever adds.
	val onToggleSelection: (String) -> Unit = { id ->
		val current = selectionState.value
		selectionState.value = if (id in current) current - id else current + id
	}
	val onSelect: (String) -> Unit = { id -> selectionState.value = selectionState.value + id }

	val draftVisible = draftId != null
	val draftIndex = draftId?.let { target -> tasks.indexOfFirst { item -> item.id == target } } ?: -1
	// This is true only while a draft is open and its anchor is missing or is the last task. With
	// 3 tasks, an anchor at index 2 or no match gives true, and an anchor at index 0 gives false.
	val filterActive = draftVisible && (draftIndex < 0 || draftIndex == tasks.lastIndex)
	val selectionActive = selection.isNotEmpty()

	// An open draft keeps this branch even when there are no tasks, so the draft row appears
	// instead of the empty state.
	if (tasks.isNotEmpty() || draftVisible) {
		tasks.forEachIndexed { index, event ->
			item(key = event.id) {
				LazyListItemContent(
					index = index,
					items = tasks,
					isFiltered = filterActive,
					selectedIds = selection,
					item = event,
					query = filterTerm,
					groupId = groupId,
					groupMemberIds = groupMemberIds,
					sharingState = sharingState,
					controller = controller,
					onQueryChange = onFilterChange,
					onStartDraft = onStartDraft,
					dragHandler = dragHandler,
					hasSelection = selectionActive,
					onReorder = onReorder,
					onConvertSharing = onConvertSharing,
					onArchiveChange = onArchiveChange,
					isGroupOwner = isGroupOwner,
					onToggleSelection = onToggleSelection,
					onSelect = onSelect
				)
			}
			// The inline draft row follows the task it was started from.
			if (draftVisible && draftIndex == index) {
				// Both draft branches use the key "merged-draft". They never both run, because one
				// needs draftIndex to equal a task index and the other needs it below zero.
				item(key = "merged-draft") {
					LazySectionItem(
						index = index,
						items = tasks,
						isSubscribed = merged,
						onSubmit = onSubmitDraft,
						onSubmitAndContinue = onSubmitDraftAndContinue,
						onCancel = onCancelDraft,
					)
				}
			}
		}
		// A draft without a matching task ends the list.
		if (draftVisible && draftIndex < 0) {
			item(key = "merged-draft") {
				SheetContentLambda(
					items = tasks,
					isAtEnd = merged,
					onSubmit = onSubmitDraft,
					onSubmitAndContinue = onSubmitDraftAndContinue,
					onCancel = onCancelDraft,
				)
			}
		}
	} else {
		item(key = "merged-empty") {
			TagItemContent(onAction = onEmptyAction)
		}
	}

	if (archivedTasks.isNotEmpty()) {
		item(key = "merged-archive") {
			ArchiveItemContent(
				count = archivedTasks.size,
				onArchive = onToggleArchive
			)
		}
	}
	// The tail item is added in every case, after all other rows.
	item("tail") { ListOverlay.tail() }
}
