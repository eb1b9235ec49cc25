/*
 * Bundles many small UI callbacks into one zero-argument function object, choosing the action by
 * caseIndex and reading its inputs from four untyped slots. Each branch casts the slots to the
 * types it expects, so every creator must pair a caseIndex with arguments of matching types and
 * order. The actions include updating Compose states, logging analytics events, launching
 * coroutines on a given scope or view model, and starting Android components. Every branch returns
 * Unit except case 20, which returns a new MutableState.
 */
package app.anim

import H.I_2
import H.J_2
import H.e0_2
import H.k
import H6.H_2
import F7.e_2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.api.ItemType
import app.auth2.AccountDeletionTask
import app.auth2.AuthViewModel
import app.expense.ExpenseItemKind
import app.repository.ExpenseRepository
import app.expense.model.ExpenseEntry
import app.feature.items.DeleteItemJob
import app.feature.items.LocationFormViewModel
import app.home.AppStateStore
import app.home.DismissedTipsStore
import app.home.HomeSection
import app.home.MarkTabDismissed
import app.item.OpenLinkCoroutine
import app.map.LocationUiKt
import app.tasks.ItemShareCoroutine
import app.tasks.ItemSyncCoroutine
import app.tasks.LoadGroupItemsCoroutine
import app.tasks.MergedRowJob
import app.tasks.TasksViewModel
import app.ui.items.ConvertRequest
import app.ui.items.PendingConvert
import app.ui.items.SelectionState
import b0.M0_2
import b0.b0_2
import b0.h5
import b0.w1_2
import b0.y1_2
import com.elroria.app.data.Group
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.Item
import com.elroria.app.data.PersonalExpense
import f1.l_2
import j1.n_2
import j1.o_2
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The primary constructor takes its slots in the order first, third, second, fourth, then
 * caseIndex, so positional callers must follow that order rather than the field order.
 */
class ActionLambda(
    @JvmField val first: Any?,
    @JvmField val third: Any?,
    @JvmField val second: Any?,
    @JvmField val fourth: Any?,
    @JvmField val caseIndex: Int,
) : Lambda<Any?>(0), () -> Any? {
    /**
     * Swaps its second and third arguments when delegating, so each value still lands in the field
     * of the same name; it always selects case 0.
     */
    constructor(first: Number?, second: J_2?, third: Number?, fourth: I_2?) : this(first, third, second, fourth, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // A caseIndex outside 0 to 21, including a negative one, falls through to the final
        // branch, which hands third, second and fourth to first.g.
        when (caseIndex) {
            0 -> {
                val itemState = second as J_2
                // Runs only when either value differs from the stored pair; if first is 3 and
                // third is 5 while a and b already hold 3 and 5, nothing is rebuilt or flagged.
                if (first != itemState.a || third != itemState.b) {
                    itemState.a = first
                    itemState.b = third
                    val itemAction = fourth as I_2
                    val itemTheme = itemState.c
                    itemState.e = e0_2(itemAction, itemTheme, first, third, null)
                    itemState.i.b.value = true
                    itemState.f = false
                    itemState.g = true
                }
                return Unit
            }
            1 -> {
                val selectionState = first as SelectionState
                val onCross = third as Function2<Any?, Any?, Any?>
                val onReorder = second as Function2<Any?, Any?, Any?>
                val onTap = fourth as Function0<Any?>
                val rememberedPendingConvert = selectionState.pendingConvert
                val pending = rememberedPendingConvert.value as PendingConvert?
                rememberedPendingConvert.value = null

                if (pending != null) {
                    if (selectionState.isDragging) {
                        // Drop target: the first other item row whose bounds contain the pointer.
                        var targetEntry: Map.Entry<String, Pair<Rect, Boolean>>? = null
                        // Takes the first row whose bounds hold the pointer and skips the dragged
                        // item's own row; a hit needs left <= x < right and top <= y < bottom.
                        for (entry in selectionState.itemBounds.entries) {
                            if (entry.key == pending.item.id) continue
                            val cachedBounds = entry.value.first
                            val armPos = selectionState.pointerPosition.value
                            if (armPos.x >= cachedBounds.left && armPos.x < cachedBounds.right &&
                                armPos.y >= cachedBounds.top && armPos.y < cachedBounds.bottom
                            ) {
                                targetEntry = entry
                                break
                            }
                        }

                        val isGroupItem = pending.isGroup
                        if (targetEntry != null) {
                            val isTargetGroupMode = targetEntry.value.second
                            // Dropping on a row of the same mode reorders around that row's key; a
                            // row of the other mode moves the item across modes instead.
                            if (isTargetGroupMode == isGroupItem) {
                                onReorder.invoke(pending.item, targetEntry.key)
                                return Unit
                            }
                            onCross.invoke(pending.item, isTargetGroupMode)
                            return Unit
                        }

                        // No row hit: pick the section under the pointer, or the nearer one between them.
                        val armYPos = selectionState.pointerPosition.value.y
                        val falseBounds = selectionState.sectionBounds[false]
                        val trueBounds = selectionState.sectionBounds[true]

                        // A section matches when y lies within its top and bottom, both inclusive,
                        // and the false section is tested first; between the two, the midpoint
                        // decides, so with false bottom 400 and true top 500 a pointer at y 460 is
                        // past 450 and picks true.
                        val checkResult: Boolean? = if (falseBounds != null && armYPos >= falseBounds.top && armYPos <= falseBounds.bottom) {
                            false
                        } else if (trueBounds != null && armYPos >= trueBounds.top && armYPos <= trueBounds.bottom) {
                            true
                        } else if (falseBounds != null && trueBounds != null) {
                            armYPos >= (falseBounds.bottom + trueBounds.top) / 2f
                        } else {
                            null
                        }

                        // A miss on both sections, or a section of the item's own mode, ends the
                        // drag without any callback.
                        if (checkResult != null && checkResult != isGroupItem) {
                            onCross.invoke(pending.item, checkResult)
                        }
                        return Unit
                    }
                    // Without a drag, the pending request counts as a plain tap.
                    onTap.invoke()
                }
                return Unit
            }
            2 -> {
                // The event parameters are strings: split_count is the list size, and the receipt
                // and guest payer fields are reduced to whether each is non-null.
                val entryCurrency = first as String?
                val splitMembers = third as List<*>
                val receipt = second as String?
                val guestPayerName = fourth as String?
                AnalyticsHub.logEvent(
                    "expense_created",
                    mapOf(
                        "currency" to entryCurrency,
                        "split_count" to splitMembers.size.toString(),
                        "has_receipt" to (receipt != null).toString(),
                        "has_guest_payer" to (guestPayerName != null).toString(),
                    ),
                )
                return Unit
            }
            3 -> {
                val overlay = first as ExpenseEntry
                val overlayValue = overlay.isPersonal
                val overlayKey = overlay.id
                // A personal entry is matched by id in the third list and passed to second; if no
                // id matches, neither callback runs, while any other entry sends only its id to
                // fourth.
                if (overlayValue) {
                    val matching = (third as List<*>).find { entry -> (entry as PersonalExpense).id == overlayKey } as PersonalExpense?
                    if (matching != null) {
                        (second as Function1<Any?, Any?>).invoke(matching)
                    }
                    return Unit
                }
                (fourth as Function1<Any?, Any?>).invoke(overlayKey)
                return Unit
            }
            4 -> {
                val message = third as String
                // The text is copied as an AnnotatedString, then a short toast shows the separate
                // message in fourth.
                val annotated = AnnotatedString(message)
                (first as ClipboardManager).setText(annotated)
                Toast.makeText(second as Context, fourth as String?, Toast.LENGTH_SHORT).show()
                return Unit
            }
            5 -> {
                val repo = second as ExpenseRepository
                val item = fourth as Item
                // The coroutine gets the context, repository and item; this branch returns as soon
                // as it is launched.
                val context = third as Context
                (first as CoroutineScope).launch(block = OpenLinkCoroutine(context, repo, item, null))
                return Unit
            }
            6 -> {
                val dateMs = first as Long
                // The date is read in UTC, so for dateMs 0 the day is 1970-01-01 wherever the
                // device is.
                val entryDate = Instant.ofEpochMilli(dateMs).atZone(ZoneOffset.UTC).toLocalDate()
                val timePicker = third as h5
                // The hour from c() and the minute from h5.h are placed on that day in the system
                // zone, so the result moves with the device's offset; fourth is then reset to
                // null.
                val millis = entryDate.atTime(timePicker.c(), h5.h(timePicker.h.d())).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

                (second as Function1<Any?, Any?>).invoke(millis)
                (fourth as MutableState<Any?>).value = null
                return Unit
            }
            7 -> {
                AnalyticsHub.logEvent("navigate_to_member", emptyMap())
                val loc = third as GroupLocation
                // Opens directions to the location's coordinates with the optional label in
                // second, then clears the state in fourth.
                LocationUiKt.openDirections(first as Context, loc.lat, loc.lng, second as String?)
                (fourth as MutableState<Any?>).value = null
                return Unit
            }
            8 -> {
                (second as MutableState<Any?>).value = first as String?
                val settings = third as String?
                if (settings != null) {
                    val target = fourth as MutableState<Any?>
                    // Fills the field only while it is blank, so text already entered is never
                    // overwritten by the value from third.
                    if ((target.value as String).isBlank()) {
                        target.value = settings
                    }
                }
                return Unit
            }
            9 -> {
                (fourth as MutableState<Any?>).value = false
                val vm = first as LocationFormViewModel
                val item = third as Item
                vm.runItemJob(E0.c_2.t(item), DeleteItemJob(vm, item, null))
                (second as AppStateStore).dismiss()
                return Unit
            }
            10 -> {
                val slot = third as Item
                val key = if (slot.type == "contact") second as String? else fourth as String?
                (first as LocationFormViewModel).performAction(key)
                return Unit
            }
            11 -> {
                (second as MutableState<Any?>).value = false
                (fourth as MutableState<Any?>).value = ""
                val authVm = first as AuthViewModel
                val ctx = third as Context
                // Skips the launch while a deletion is already running, so repeated taps start
                // only one task.
                if (!(authVm.isDeleting.value as Boolean)) {
                    authVm.scope.launch(block = AccountDeletionTask(authVm, ctx, null))
                }
                return Unit
            }
            12 -> {
                val matchedItems = first as List<*>
                if (matchedItems.isEmpty()) {
                    val itemKind = second as ExpenseItemKind
                    val viewModel = third as AppStateStore
                    // Branches on the enum's position, so reordering ExpenseItemKind changes which
                    // screen opens; any ordinal above 4 does nothing.
                    when (itemKind.ordinal) {
                        0 -> b_2.j(viewModel, ItemType.LOCATION, null)
                        1 -> b_2.j(viewModel, ItemType.TASK, null)
                        2 -> b_2.j(viewModel, ItemType.EVENT, null)
                        3 -> b_2.j(viewModel, ItemType.DOCUMENT, null)
                        4 -> e_2.H(viewModel, HomeSection.EXPENSE_CREATE)
                    }
                } else {
                    // When matching items already exist, nothing opens and the flag in fourth is
                    // set to true.
                    val updateState = fourth as MutableState<Any?>
                    updateState.value = true
                }
                return Unit
            }
            13 -> {
                val itemKind = second as ExpenseItemKind
                val label = fourth as String?
                val dismissedStore = third as DismissedTipsStore
                (first as CoroutineScope).launch(block = MarkTabDismissed(dismissedStore, itemKind, label, null))
                return Unit
            }
            14 -> {
                (fourth as MutableState<Any?>).value = false
                val taskVm = first as TasksViewModel
                val itemList = third as List<*>
                // launch returns at once, so the callback in second runs before the sync job has
                // finished.
                taskVm.viewModelScope.launch(block = ItemSyncCoroutine(itemList, taskVm, null))
                (second as Function0<Any?>).invoke()
                return Unit
            }
            15 -> {
                val group = third as Group
                val repo = second as ExpenseRepository
                val loading = fourth as MutableState<Any?>
                (first as CoroutineScope).launch(block = LoadGroupItemsCoroutine(group, repo, loading, null))
                return Unit
            }
            16 -> {
                (second as MutableState<Any?>).value = false
                val iterable = first as List<*>
                val setter = fourth as MutableState<Any?>
                val selectedItems = ArrayList<Item>()
                // Keeps the list's order and picks only items whose ids are in the current
                // selection set.
                for (element in iterable) {
                    val item = element as Item
                    if ((setter.value as Set<*>).contains(item.id)) {
                        selectedItems.add(item)
                    }
                }
                // The selection is cleared even when nothing matched, and in that case no job
                // starts.
                setter.value = emptySet<Any?>()
                val mergeVm = third as TasksViewModel
                if (selectedItems.isNotEmpty()) {
                    val idSet = selectedItems.map { it.id }.toSet()
                    // Store the selected ids in the UI state before the job starts.
                    do {
                        val stateFlow = mergeVm.uiState
                        val currentValue = stateFlow.value
                        // Read, copy, then compareAndSet: if another writer changed the state in
                        // between, the loop starts again from the fresh value, so no concurrent
                        // update is lost.
                        val newState = currentValue.copy(pendingIds = H_2.R(currentValue.pendingIds, idSet))
                    } while (!stateFlow.compareAndSet(currentValue, newState))
                    // The job starts only after the pending ids are stored, so the UI already
                    // holds them when it runs.
                    mergeVm.viewModelScope.launch(block = MergedRowJob(selectedItems, mergeVm, idSet, null))
                }
                return Unit
            }
            17 -> {
                val ref = third as ConvertRequest
                val docs = ref.item
                val text = (second as State<*>).value as String?
                val taskBrief = first as TasksViewModel
                // The share job gets the request's group flag and item plus the current text,
                // which may be null; the state in fourth is then cleared.
                taskBrief.viewModelScope.launch(block = ItemShareCoroutine(taskBrief, ref.isGroup, text, docs, null))
                (fourth as MutableState<Any?>).value = null
                return Unit
            }
            18 -> {
                // Stores the value from first.b() in third, sets second to false and fourth to
                // true, in that order.
                val dateMs = (first as w1_2).b()
                (third as MutableState<Any?>).value = dateMs
                (second as MutableState<Any?>).value = false
                (fourth as MutableState<Any?>).value = true
                return Unit
            }
            19 -> {
                val selectedMillis = (second as MutableState<*>).value as Long?
                val localDate = Instant.ofEpochMilli(selectedMillis ?: System.currentTimeMillis()).atZone(ZoneOffset.UTC).toLocalDate()
                val timePicker = first as h5
                val dateTimeMillis = localDate.atTime(timePicker.c(), h5.h(timePicker.h.d())).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                (fourth as MutableState<Any?>).value = false
                (third as Function1<Any?, Any?>).invoke(dateTimeMillis)
                return Unit
            }
            20 -> {
                // A null millis or a null format result leaves the field empty.
                var res = ""
                val millisecond = first as Long?
                if (millisecond != null) {
                    val pattern = (second as M0_2).c
                    val calendarModel = third as b0_2
                    val formatted = y1_2.x(millisecond, pattern, fourth as Locale?, calendarModel.a)
                    if (formatted != null) {
                        res = formatted
                    }
                }
                // The cursor sits at offset 0, and each call returns a fresh state object.
                return mutableStateOf(TextFieldValue(res, TextRange(0, 0)))
            }
            21 -> {
                val stringEnum = first as String?
                if (stringEnum == null) {
                    // A null name fails with a NullPointerException and an unknown one with an
                    // IllegalArgumentException, before anything is started.
                    throw NullPointerException("Name is null")
                }
                // Trampoline types are numbered 1..5 in the order checked here.
                val trampolineType = when (stringEnum) {
                    "ACTIVITY" -> 1
                    "BROADCAST" -> 2
                    "SERVICE" -> 3
                    "FOREGROUND_SERVICE" -> 4
                    "CALLBACK" -> 5
                    else -> throw IllegalArgumentException("No enum constant androidx.glance.appwidget.action.ActionTrampolineType.$stringEnum")
                }
                val ordinal = k.d(trampolineType)
                val trampolineIntent = second as Intent
                val compactStrat = third as Activity
                // Branches on the value k.d returns for the type number: 0 starts an activity with
                // the options in fourth, 1 and 4 send a broadcast, 2 starts a service, 3 goes to a
                // helper, and any other value starts nothing.
                when (ordinal) {
                    0 -> compactStrat.startActivity(trampolineIntent, fourth as Bundle?)
                    1, 4 -> compactStrat.sendBroadcast(trampolineIntent)
                    2 -> compactStrat.startService(trampolineIntent)
                    3 -> h2.c_2.a.a(compactStrat, trampolineIntent)
                }
                return Unit
            }
            else -> {
                (first as o_2).g(third as Function0<Any?>, second as n_2, fourth as l_2)
                return Unit
            }
        }
    }
}
