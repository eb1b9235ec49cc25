/*
 * Defines one zero-argument callback whose integer kind, fixed at construction, selects a single
 * small action in invoke. Each action casts owner and capture to the types that kind expects. It
 * then writes a Compose MutableState, launches a coroutine in a view-model scope, broadcasts an
 * analytics event, or calls a function passed in as owner or capture. A kind paired with owner or
 * capture values of the wrong type fails with a ClassCastException when invoked, not when built.
 * Most branches return Unit; a few return a Rect, an Offset, a permission result or true.
 */
package app.expense

import R.g_2
import U.I_2
import U.u0_2
import W.F_2
import Y2.d_2
import Z0.l_2
import Z0.m_2
import Z0.v_2
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.toSize
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.auth2.AuthViewModel
import app.crew.snapshot.AnalyticsTracker
import app.feature.items.ItemsViewModel
import app.festival.GroupViewModel
import app.home.HomeSection
import app.home.HomeUiController
import app.home.MainViewModel
import app.map.LatLng
import app.map.MapViewModel
import app.map.SendStatus
import app.repository.FestivalRepository
import app.repository.GuestTab
import app.util.ContextUtil
import b0.B_2
import b0.U3_2
import b0.V3_2
import com.elroria.app.data.Announcement
import com.elroria.app.data.DeletedExpense
import com.elroria.app.data.Festival
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Item
import f1.k
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * The kind picks the branch in invoke. Owner and capture are untyped and read differently per
 * kind, so the same field holds a view model in one kind and a lambda or plain value in another.
 */
class ActionLambda(
    private val kind: Int,
    private val owner: Any?,
    private val capture: Any?,
) : () -> Any? {

    /**
     * Builds a kind 8 callback with the arguments swapped: the repository becomes owner and the
     * selection state becomes capture, matching the casts in branch 8.
     */
    constructor(selectedFestival: MutableState<String?>, repository: FestivalRepository) :
        this(8, repository, selectedFestival)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (kind) {

            // Does nothing when budgetId is null, so the state is not reset then. Otherwise the
            // key is built from the id, e.g. "42" gives "budget-42". The done callback, which sets
            // the state to false, goes to submitAction with the remove, apply and broadcast
            // callbacks.
            0 -> {
                val state = capture as MutableState<Boolean>
                val done: () -> Unit = { state.value = false }
                val vm = owner as ExpensesViewModel
                val uid = vm.budgetId
                if (uid != null) {
                    // Clears the budget by sending a null amount.
                    vm.submitAction(
                        AnalyticsTracker.SET_BUDGET, "budget-$uid",
                        vm.repository.encode(JsonObject.serializer(), JsonObject(mapOf("amount" to JsonNull))),
                        { removeExpenseCoroutine(vm, uid) }, { applyBudgetCleared(vm, uid) },
                        done, { broadcastBudgetDeletedEvent() },
                    )
                }
                Unit
            }

            1 -> {
                // has_receipt is the string "true" whenever capture is a non-null String, and
                // "false" for null.
                AnalyticsHub.broadcastEvent(
                    "personal_expense_created",
                    mapOf("currency" to (owner as String), "has_receipt" to ((capture as String?) != null).toString()),
                )
                Unit
            }

            2 -> {
                val snackbar = AnalyticsEventTrigger.fifthTrigger
                val vm = owner as ExpensesViewModel
                val id = (capture as DeletedExpense).id
                // fifthTrigger is read when the callback runs. The restore job runs in
                // viewModelScope, so it is cancelled along with the view model.
                vm.viewModelScope.launch { restoreExpenseJob(vm, snackbar, id) }
                Unit
            }

            // Kinds 3, 4 and 20 all store owner into the captured state, so a null owner clears
            // it.
            3 -> {
                val v = owner
                val pendingReceipt = capture as MutableState<Any?>
                pendingReceipt.value = v
                Unit
            }

            4 -> {
                val v = owner
                val pendingSplit = capture as MutableState<Any?>
                pendingSplit.value = v
                Unit
            }

            // Returns owner when it is a non-null Rect. Otherwise it builds a Rect at the origin
            // sized from capture's G0(), or returns null when G0() gives null.
            5 -> {
                (owner as Rect?) ?: (capture as g_2).G0()?.let {
                    Rect(Offset.Zero, it.size.toSize())
                }
            }

            6 -> {
                val fest = capture as Festival
                val viewModel = owner as GroupViewModel
                viewModel.scope.launch {
                    setFestivalConnectionJob(viewModel, fest.id, true)
                }
                Unit
            }

            7 -> {
                val u = owner as GroupMember
                val assigneeFilter = capture as MutableState<String?>
                assigneeFilter.value = u.id
                Unit
            }

            8 -> {
                // The selection is read when the callback runs, not when it is built, so the
                // latest value is used. A null selection leaves the repository unchanged.
                val value = (capture as MutableState<String?>).value
                if (value != null) {
                    (owner as FestivalRepository).setFestivalId(value)
                }
                Unit
            }

            9 -> {
                // The event is sent before the captured callback runs, with the tab name in
                // lowercase.
                AnalyticsHub.broadcastEvent("guest_gate_hit", mapOf("tab" to (owner as GuestTab).name.lowercase()))
                (capture as () -> Any?).invoke()
                Unit
            }

            10 -> {
                val hint = owner as v_2
                val draft = capture as MutableState<v_2>
                // Replaces the draft when b differs, or when b matches but c differs. When both
                // match, no write happens.
                if (hint.b == draft.value.b) {
                    if (hint.c != draft.value.c) {
                        draft.value = hint
                    }
                } else {
                    draft.value = hint
                }
                Unit
            }

            11 -> {
                val runner = (owner as u0_2).u
                runner.invoke(l_2((capture as m_2).e))
                // Returns true after handing the wrapped value to the runner.
                true
            }

            12 -> {
                val location = capture as GroupLocation
                val vm = owner as MapViewModel
                vm.mapLocations.value = LatLng(location.lat, location.lng)
                Unit
            }

            13 -> {
                val targetUid = (capture as GroupMember).id
                val vm = owner as MapViewModel
                val groupId = vm.groupId
                if (groupId != null) {
                    // Sends only when a group id exists and this member's status is neither
                    // SENDING nor SENT. A missing entry lets it send, while a repeat tap during
                    // sending launches no second coroutine.
                    val nudge = vm.uiState.value.nudges[targetUid]
                    if (nudge != SendStatus.SENDING && nudge != SendStatus.SENT) {
                        vm.viewModelScope.launch { sendNudgeCoroutine(vm, targetUid, groupId) }
                    }
                }
                Unit
            }

            14 -> {
                (owner as (Any?) -> Any?).invoke(capture)
                Unit
            }

            15 -> {
                // Returns whatever the permission check reports for capture's a.
                ContextUtil.hasPermission(owner as Context, (capture as V1.b_2).a)
            }

            16 -> {
                val maxWidth = (capture as MutableState<k>).value.a
                val vm = owner as F_2
                val touch = vm.i()
                val text = vm.d?.a?.a
                if (touch == null || text == null || text.a.length == 0) {
                    Offset.Unspecified
                } else {
                    val handle = vm.o.value as I_2?
                    val scanAxis = if (handle == null) -1 else W.I_2.`$SwitchMap$U$I_2`[handle.ordinal]
                    if (scanAxis == -1) {
                        Offset.Unspecified
                    } else {
                        // Packed range: start in the high 32 bits, end in the low 32 bits.
                        val offset = when (scanAxis) {
                            // For a packed value of 0x0000000500000009, shifting right by 32 gives
                            // 5 and masking gives 9.
                            1, 2 -> vm.k().b shr 32
                            3 -> vm.k().b and 0xffffffffL
                            else -> throw NoWhenBranchMatchedException()
                        }
                        val seekOffset = offset.toInt()
                        val field = vm.d?.d()
                        val layoutText = vm.d?.a?.a
                        if (field == null || layoutText == null) {
                            Offset.Unspecified
                        } else {
                            // The offset is mapped through vm.b and then clamped to 0..length, so
                            // the line lookup gets an index inside the layout text.
                            val seekIndex = vm.b.d(seekOffset).coerceIn(0, layoutText.a.length)
                            val axisValue = field.d(touch).x
                            val lane = field.a
                            val line = lane.g(seekIndex)
                            val start = lane.i(line)
                            val end = lane.j(line)
                            // Clamps the touch x between the line's i and j bounds, whichever is
                            // smaller; bounds 40 and 10 with x 55 give 40. The result is dropped
                            // when it moved more than half the high 32 bits of maxWidth, e.g. 48
                            // allows 24.
                            val selectionCoordinate = axisValue.coerceIn(min(start, end), max(start, end))
                            // Too far from the line horizontally: no position.
                            if (abs(axisValue - selectionCoordinate) > (maxWidth shr 32).toInt() / 2) {
                                Offset.Unspecified
                            } else {
                                // The y is midway between l and e for the line; l of 100 and e of
                                // 140 give 120.
                                val top = lane.l(line)
                                Offset(selectionCoordinate, (lane.e(line) - top) / 2 + top)
                            }
                        }
                    }
                }
            }

            17 -> {
                val vm = owner as ItemsViewModel
                val item = capture as Item
                // The item's payload is passed in, and the share job runs as the callback.
                vm.loadItems(ContextUtil.itemPayload(item), { shareItemJob(vm, item) })
                Unit
            }

            18 -> {
                val vm = owner as AuthViewModel
                // The email request needs a non-empty trimmed email that differs from the user's
                // displayName (empty with no user) and an unverified flag. The name save is
                // checked separately, and the controller is reset in every case.
                if (vm.isEmailChanged()) {
                    val trimmed = vm.emailState.value.trim()
                    if (trimmed.isNotEmpty() && trimmed != (vm.session.auth.user.value?.displayName ?: "") && !vm.emailVerifiedState.value) {
                        vm.scope.launch { requestWithTokenCoroutine(vm, trimmed) }
                    }
                }
                if (vm.isNameChanged()) {
                    vm.saveName()
                }
                (capture as HomeUiController).reset()
                Unit
            }

            19 -> {
                val vm = owner as AuthViewModel
                // Logout runs in the view model's own scope, not in the caller's.
                vm.scope.launch { logoutCoroutine(vm) }
                Unit
            }

            20 -> {
                (capture as MutableState<Any?>).value = owner
                Unit
            }

            21 -> {
                val tracker = (owner as d_2).a
                val listener = capture as Y2.b_2
                // Under the lock held by c, d() is called only when this removal both succeeded
                // and emptied the collection. Removing an absent listener, or one of several, does
                // nothing more.
                synchronized(tracker.c) {
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
                Unit
            }

            22 -> {
                val vm = owner as MainViewModel
                // The picker is cleared before the captured callback runs.
                vm.pickerState.value = null
                (capture as () -> Any?).invoke()
                Unit
            }

            23 -> {
                (owner as (GuestTab) -> Any?).invoke(capture as GuestTab)
                Unit
            }

            24 -> {
                (capture as MutableState<Boolean>).value = false
                AnalyticsHub.broadcastEvent("link_nudge_accepted", emptyMap())
                (owner as MainViewModel).navigate(HomeSection.USER_SETTINGS)
                Unit
            }

            25 -> {
                val section = HomeSection.AI_CHAT
                val query = capture as String
                // An empty query opens AI_CHAT with no params; "tacos" gives q=tacos. A
                // whitespace-only query is still passed. Input is reset after navigating.
                val params = if (query.isEmpty()) emptyMap() else mapOf("q" to query)
                val vm = owner as MainViewModel
                vm.navigate(section, params)
                vm.resetInput()
                Unit
            }

            26 -> {
                (owner as (Announcement) -> Any?).invoke(capture as Announcement)
                Unit
            }

            27 -> {
                val vm = owner as B_2
                val holder = vm.m
                val target = capture
                // When the offset for the target is a number, holder.a's i is set to it, j is set
                // to 0 and i(null) is called. A NaN offset skips all of this, but h(target) runs
                // either way.
                val offset = vm.d().d(target)
                if (!offset.isNaN()) {
                    val anchored = holder.a
                    anchored.i.g(offset)
                    anchored.j.g(0.0f)
                    vm.i(null)
                }
                vm.h(target)
                Unit
            }

            28 -> {
                (owner as U3_2).d = capture as f1.b_2
                Unit
            }

            else -> {
                val state = owner as U3_2
                // Launches the drag job in the captured scope only when the predicate at state.c.c
                // accepts PartiallyExpanded. It returns true either way.
                if (state.c.c.invoke(V3_2.PartiallyExpanded)) {
                    val slot = capture as CoroutineScope
                    slot.launch { sheetDragJob(state) }
                }
                true
            }
        }
    }
}
