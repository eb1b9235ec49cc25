/*
 * Packs several composable bodies and two group-toggle callbacks into one Function2, choosing the
 * branch by caseId and reading up to five untyped slots, arg1 to arg5. Each typed constructor
 * fixes a caseId and stores its parameters in the slots that branch later casts back, so slot
 * order and branch logic must change together. The generic constructor takes any caseId and is the
 * only one here that yields cases 0, 3, 8 and 9. Composable branches receive the composer as the
 * first argument and an Int flag as the second; cases 5 and 7 receive a group id String and a
 * Boolean instead.
 */
package app.documents

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import app.details.ItemDetailsModel
import app.expense.ExpenseEntry
import app.expense.ExpenseRow
import app.expense.ExpenseRowSpacer
import app.expense.MergedExpenseRow
import app.expense.MergedRow
import app.groups.GroupsModel
import app.repository.ItemRepository
import app.style.RowStyle
import b0.L4_2
import b0.U3_2
import b0.l4_2
import b0.m2_2
import b0.y1_2
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Several composable bodies and callbacks share this class; caseId selects which one runs.
class GroupComposeContent : Function2<Any?, Any?, Unit> {
    /**
     * Set once at construction and matched in invoke; any value outside 0 to 9, including the 10
     * set below, runs the final else branch.
     */
    val caseId: Int
    /**
     * The meaning of each slot depends on caseId: arg1 holds the CoroutineScope for cases 1, 5, 7
     * and 10 but the Context for case 6. A slot holding the wrong type fails its cast inside
     * invoke with ClassCastException.
     */
    val arg1: Any?
    val arg3: Any?
    val arg2: Any?
    val arg4: Any?
    val arg5: Any?

    constructor(onClose: Function0<*>, title: String, state: e0.W_2<Any?>, otherState: e0.W_2<Any?>, context: Context) {
        // Case 4 layout: arg1 onClose, arg2 state, arg3 title, arg4 otherState, arg5 context,
        // matching the casts in that branch.
        this.caseId = 4
        this.arg1 = onClose
        this.arg3 = title
        this.arg2 = state
        this.arg4 = otherState
        this.arg5 = context
    }

    /**
     * Used by the else branch, which reads arg2 as optional content, arg3 as the U3_2, arg4 as the
     * action, arg1 as the scope and arg5 as the column body.
     */
    constructor(content: Function2<*, *, *>, snackbarState: U3_2, onAction: Function0<*>, scope: i7.e_2, columnContent: m0.a_2) {
        this.caseId = 10
        this.arg2 = content
        this.arg3 = snackbarState
        this.arg4 = onAction
        this.arg1 = scope
        this.arg5 = columnContent
    }

    /**
     * Case 6 layout: arg1 context, arg2 state, arg3 location, arg4 address, arg5 label.
     */
    constructor(context: Context, location: GroupLocation, address: String, state: e0.W_2<Any?>, label: String) {
        this.caseId = 6
        this.arg1 = context
        this.arg3 = location
        this.arg4 = address
        this.arg2 = state
        this.arg5 = label
    }

    /**
     * Case 5 keeps the scope in arg1 so the toggle branch can launch its update, and puts the
     * repository in arg3.
     */
    constructor(selectedGroups: e0.W_2<Any?>, scope: CoroutineScope, repository: ItemRepository, groups: GroupsModel, item: Item) {
        this.caseId = 5
        this.arg2 = selectedGroups
        this.arg1 = scope
        this.arg3 = repository
        this.arg5 = groups
        this.arg4 = item
    }

    /**
     * Same shape as case 5, except that arg3 holds the groups model and arg5 the context.
     */
    constructor(selectedGroups: e0.W_2<Any?>, scope: CoroutineScope, item: Item, groups: GroupsModel, context: Context) {
        this.caseId = 7
        this.arg2 = selectedGroups
        this.arg1 = scope
        this.arg4 = item
        this.arg3 = groups
        this.arg5 = context
    }

    /**
     * Case 1 layout: arg1 scope, arg2 state, arg3 editor, arg4 item, arg5 otherState.
     */
    constructor(state: e0.W_2<Any?>, scope: CoroutineScope, otherState: e0.W_2<Any?>, editor: ItemEditor, item: Item) {
        this.caseId = 1
        this.arg2 = state
        this.arg1 = scope
        this.arg5 = otherState
        this.arg3 = editor
        this.arg4 = item
    }

    /**
     * Stores the slots in parameter order without checking that their types suit caseId, so a
     * mismatch surfaces only as a cast failure in invoke.
     */
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg5: Any?, caseId: Int) {
        this.caseId = caseId
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
        this.arg5 = arg5
    }

    /**
     * Case 2 layout: arg1 entries, arg2 state, arg3 selected, arg4 onSelectionChange, arg5 onOpen.
     */
    constructor(entries: List<*>, selected: ArrayList<*>, onSelectionChange: Function1<*, *>, onOpen: Function1<*, *>, state: e0.W_2<Any?>) {
        this.caseId = 2
        this.arg1 = entries
        this.arg3 = selected
        this.arg4 = onSelectionChange
        this.arg5 = onOpen
        this.arg2 = state
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?) {
        when (caseId) {
            0 -> {
                val composer = first as e0.r_2
                // In every composable branch, if the flag masked with 0xb (or with 3 in case 8,
                // case 9 and the else branch) equals 2 and composer.H() is true, only composer.V()
                // runs.
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val item = arg4 as Item
                    val details = arg5 as ItemDetailsModel
                    val scope = arg1 as CoroutineScope
                    val state = arg2 as e0.W_2<Any?>
                    val editor = arg3 as ItemEditor
                    // Cases 0 and 1 both build their handler with K3.p0_2 but pass different
                    // values and final tags (2 here, 4 in case 1), and this branch passes false
                    // for the third argument of y1_2.n.
                    y1_2.n(K3.p0_2(scope, state, editor, item, details, 2), null, false, null, null, null, null, null, null,
                            P3.e_2.k, composer, 805306368, 510)
                }
            }
            1 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Derived from the text held in state: "" or "   " gives false, " a " gives
                    // true, and a non-String value fails the cast.
                    val enabled = !((arg2 as e0.W_2<Any?>).value as String).isBlank()
                    val editor = arg3 as ItemEditor
                    val item = arg4 as Item
                    val scope = arg1 as CoroutineScope
                    val state = arg2 as e0.W_2<Any?>
                    val otherState = arg5 as e0.W_2<Any?>
                    y1_2.n(K3.p0_2(scope, state, otherState, editor, item, 4), null, enabled, null, null, null, null, null, null,
                            P3.k.e, composer, 805306368, 506)
                }
            }
            2 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    (arg1 as List<*>).forEachIndexed { index, element ->
                        val entry = element as ExpenseEntry
                        // Each b0 call in these branches is closed by a matching u(false) before
                        // the next step, and the pairs must stay balanced.
                        composer.b0(1628913641)
                        // Three entries produce row, spacer, row, spacer, row; a single entry gets
                        // no spacer.
                        if (index > 0) {
                            ExpenseRowSpacer(0, composer)
                        }
                        composer.u(false)
                        val selected = arg3 as ArrayList<*>
                        val onSelectionChange = arg4 as Function1<*, *>
                        val onOpen = arg5 as Function1<*, *>
                        val onClick = H.O_2(entry, selected, onSelectionChange, onOpen, 3)
                        val link = entry.link
                        // An entry without a link passes null, so its row gets no link handler.
                        val onLinkClick: K1.f? = if (link != null) {
                            val state = arg2 as e0.W_2<Any?>
                            K1.f(link, entry, state, 11)
                        } else {
                            null
                        }
                        ExpenseRow(entry, onClick, onLinkClick, composer, 8)
                    }
                }
            }
            3 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val row = arg1 as MergedRow
                    val merged = row.isMerged
                    val locked = row.isLocked
                    var onSplit: Function0<*>? = null
                    // Only a merged row that is not locked gets callbacks; a plain or locked row
                    // passes null for both onOpen and onSplit.
                    val onOpen: K1.f? = if (merged && !locked) {
                        val onChange = arg5 as Function1<*, *>
                        val selected = arg4 as ArrayList<*>
                        K1.f(selected, onChange, row, 12)
                    } else {
                        null
                    }
                    composer.b0(-1373402215)
                    if (row.isMerged && !locked) {
                        composer.b0(-1373400205)
                        val onUnmerge = arg3 as Function1<*, *>
                        // The handler is rebuilt only when composer.h reports a change to either
                        // value or the stored slot equals e0.m_2.a; otherwise the stored handler
                        // is reused.
                        val changed = composer.h(onUnmerge) or composer.h(row)
                        var remembered = composer.Q()
                        if (changed || remembered === e0.m_2.a) {
                            remembered = Q3.C1_2(onUnmerge as Q3.q0_2, row, 1)
                            composer.n0(remembered)
                        }
                        onSplit = remembered as Function0<*>
                        composer.u(false)
                    }
                    composer.u(false)
                    MergedExpenseRow(row, arg2 as RowStyle, onOpen, onSplit, composer, 0)
                }
            }
            4 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // The color comes from composer.n(b0.C0_2.a) and fills an l4_2.a surface.
                    val fill: FillElement = androidx.compose.foundation.layout.c_2.c
                    val color = (composer.n(b0.C0_2.a) as b0.A0_2).p
                    val otherState = arg4 as e0.W_2<Any?>
                    val context = arg5 as Context
                    val onClose = arg1 as Function0<*>
                    val title = arg3 as String
                    val state = arg2 as e0.W_2<Any?>
                    // All five slots are passed on to Q3.p1_2, and m0.f.b wraps the result as the
                    // content argument.
                    l4_2.a(fill, null, color, 0L, 0.0f, 0.0f, null,
                            m0.f.b(composer, -945607740, Q3.p1_2(onClose, title, state, otherState, context)),
                            composer, 12582918, 122)
                }
            }
            5 -> {
                val gid = first as String
                val enabled = second as Boolean
                // With the set {"a"}, gid "b" and enabled true, updated is {"a","b"}; with enabled
                // false, updated is {"a"} - "b", which is still {"a"}.
                val selectedGroups = arg2 as e0.W_2<Any?>
                val updated = if (enabled) (selectedGroups.value as Set<String>) + gid
                        else (selectedGroups.value as Set<String>) - gid
                // Read before the assignment below, so previous is the old set and differs from
                // updated.
                val previous = selectedGroups.value as Set<*>
                selectedGroups.value = updated
                val repository = arg3 as ItemRepository
                val groups = arg5 as GroupsModel
                val item = arg4 as Item
                // The coroutine receives both the old and the new set together with the state
                // holder itself.
                val task = T3.v_2(previous, repository, updated, groups, item, selectedGroups, null)
                (arg1 as CoroutineScope).launch(block = task)
            }
            6 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val address = arg4 as String
                    val state = arg2 as e0.W_2<Any?>
                    val context = arg1 as Context
                    val location = arg3 as GroupLocation
                    val onClick = H.O_2(context, location, address, state, 7)
                    val label = arg5 as String
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                            m0.f.b(composer, -488473229, K3.t0_2(label, 6)), composer, 805306368, 510)
                }
            }
            // Toggles the selection the same way as case 5, but the launched block takes the item,
            // groups, scope and context instead of a repository.
            7 -> {
                val gid = first as String
                val enabled = second as Boolean
                val selectedGroups = arg2 as e0.W_2<Any?>
                val updated = if (enabled) (selectedGroups.value as Set<String>) + gid
                        else (selectedGroups.value as Set<String>) - gid
                val previous = selectedGroups.value as Set<*>
                selectedGroups.value = updated
                val item = arg4 as Item
                val groups = arg3 as GroupsModel
                val scope = arg1 as CoroutineScope
                val context = arg5 as Context
                scope.launch(block = Z3.S0_2(previous, item, updated, groups, selectedGroups, scope, context, null))
            }
            8 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val content = arg5 as m0.a_2
                    // Each of the five slots is cast to a different parameter type of m2_2.a.
                    m2_2.a(arg1 as H.T_2, arg2 as e0.W_2<Any?>, arg3 as I.J0_2, arg4 as q0.o_2, content, composer, 48)
                }
            }
            9 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Lays out a full-width column holding a row, then conditionally a y1_2.f
                    // element below it.
                    val base = q0.l_2.a
                    val columnModifier = androidx.compose.foundation.layout.c_2.e(base, 1.0f)
                    composer.b0(-483455358)
                    val columnPolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val columnContent = J0.W_2.i(columnModifier)
                    // Computed once and checked again before each nested node, which reuses the
                    // same factory and setters.
                    val hasApplier = composer.a is e0.e_2
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    // When composer.O is true the node is created with nodeFactory; otherwise q0()
                    // runs instead.
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    val setMeasurePolicy = L0.j_2.f
                    e0.s_2.X(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = L0.j_2.e
                    e0.s_2.X(setLocals, composer, columnLocals)
                    val setHash = L0.j_2.g
                    // The hash is written only when composer.O is true or the stored value differs
                    // from columnHash.
                    if (composer.O || composer.Q() != columnHash) {
                        C2.a_2.r(columnHash, composer, columnHash, setHash)
                    }
                    C2.a_2.s(0, columnContent, e0.x0_2(composer), composer, 2058660585)
                    val title = arg1 as Function2<Any?, Any?, Any?>?
                    val actions = arg2 as Function2<Any?, Any?, Any?>?
                    val arrangement: M.e_2 = if (title != null && actions != null) M.j_2.g
                            else if (title != null) M.j_2.a else M.j_2.b
                    val rowModifier = androidx.compose.foundation.layout.c_2.e(base, 1.0f)
                    val rowAlignment: q0.f = q0.b_2.k
                    composer.b0(693286680)
                    val rowPolicy = M.c0_2.a(arrangement, rowAlignment, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.q()
                    val rowContent = J0.W_2.i(rowModifier)
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setMeasurePolicy, composer, rowPolicy)
                    e0.s_2.X(setLocals, composer, rowLocals)
                    if (composer.O || composer.Q() != rowHash) {
                        C2.a_2.r(rowHash, composer, rowHash, setHash)
                    }
                    C2.a_2.s(0, rowContent, e0.x0_2(composer), composer, 2058660585)
                    composer.b0(-1011363262)
                    if (title != null) {
                        // Only a present title is wrapped via C3.o_2 and passed with arg5, cast to
                        // T0.C_2, to L4_2.a.
                        val styledTitle = m0.f.b(composer, -962031352, C3.o_2(title, 9))
                        L4_2.a(arg5 as T0.C_2, styledTitle, composer, 48)
                    }
                    composer.u(false)
                    composer.b0(1449827808)
                    if (actions != null) {
                        actions.invoke(composer, 0)
                    }
                    // Closes the row opened above, before anything is placed below it.
                    C2.a_2.u(composer, false, false, true, false)
                    composer.u(false)
                    composer.b0(1680523079)
                    // arg3 is only tested for null here; the call runs when arg3, the title or the
                    // actions are present, and takes its value from arg4.
                    if (arg3 as Function2<*, *, *>? != null || title != null || actions != null) {
                        y1_2.f(null, 0.0f, (arg4 as b0.Q0_2).x, composer, 0, 3)
                    }
                    // Closes the outer column, balancing the b0 calls from its opening.
                    C2.a_2.u(composer, false, false, true, false)
                    composer.u(false)
                }
            }
            else -> {
                // Runs for caseId 10 and any other value not matched above.
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val base = q0.l_2.a
                    val columnModifier = androidx.compose.foundation.layout.c_2.e(base, 1.0f)
                    composer.b0(-483455358)
                    val columnPolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val columnContent = J0.W_2.i(columnModifier)
                    val hasApplier = composer.a is e0.e_2
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    val setMeasurePolicy = L0.j_2.f
                    e0.s_2.X(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = L0.j_2.e
                    e0.s_2.X(setLocals, composer, columnLocals)
                    val setHash = L0.j_2.g
                    if (composer.O || composer.Q() != columnHash) {
                        C2.a_2.r(columnHash, composer, columnHash, setHash)
                    }
                    C2.a_2.s(0, columnContent, e0.x0_2(composer), composer, 2058660585)
                    val columnScope = M.u_2.a
                    composer.b0(-11289086)
                    val content = arg2 as Function2<Any?, Any?, Any?>?
                    if (content != null) {
                        // Three string resources are loaded per composition and fed into the
                        // remembered handler.
                        val contentLabel = y1_2.A(2131689601, composer)
                        val actionLabel = y1_2.A(2131689602, composer)
                        val stateLabel = y1_2.A(2131689604, composer)
                        val alignedModifier = columnScope.a(base, q0.b_2.n)
                        composer.b0(-11288530)
                        val snackbarState = arg3 as U3_2
                        // The checks are joined with non-short-circuit or, so every composer.h and
                        // composer.j call runs on each pass even after one reports a change.
                        val changedLabels = composer.h(snackbarState) or composer.h(actionLabel)
                        val onAction = arg4 as Function0<*>
                        val changedAction = changedLabels or composer.h(onAction) or composer.h(stateLabel)
                        val scope = arg1 as CoroutineScope
                        val changedAll = changedAction or composer.j(scope) or composer.h(contentLabel)
                        var remembered = composer.Q()
                        // Rebuilt when any input changes or nothing has been stored yet; otherwise
                        // the earlier handler is kept.
                        if (changedAll || remembered === e0.m_2.a) {
                            remembered = M.q_2(snackbarState, actionLabel, stateLabel, contentLabel, onAction, scope as i7.e_2, 2)
                            composer.n0(remembered)
                        }
                        val semanticsBlock = remembered as Function1<*, *>
                        composer.u(false)
                        // R0.m_2.b applies the remembered block to the aligned modifier with true
                        // as its flag.
                        val boxModifier = R0.m_2.b(alignedModifier, true, semanticsBlock)
                        composer.b0(733328855)
                        val boxPolicy = M.o_2.c(q0.b_2.a, false, composer)
                        composer.b0(-1323940314)
                        val boxHash = composer.P
                        val boxLocals = composer.q()
                        val boxContent = J0.W_2.i(boxModifier)
                        if (!hasApplier) {
                            e0.s_2.J()
                        }
                        composer.e0()
                        if (composer.O) {
                            composer.p(nodeFactory)
                        } else {
                            composer.q0()
                        }
                        e0.s_2.X(setMeasurePolicy, composer, boxPolicy)
                        e0.s_2.X(setLocals, composer, boxLocals)
                        if (composer.O || composer.Q() != boxHash) {
                            C2.a_2.r(boxHash, composer, boxHash, setHash)
                        }
                        C2.a_2.s(0, boxContent, e0.x0_2(composer), composer, 2058660585)
                        // Content is drawn inside the box node; the four u calls that follow close
                        // the box in the required order.
                        content.invoke(composer, 0)
                        composer.u(false)
                        composer.u(true)
                        composer.u(false)
                        composer.u(false)
                    }
                    composer.u(false)
                    (arg5 as Function3<Any?, Any?, Any?, Any?>).invoke(columnScope, composer, 6)
                    // Closes the column, balancing the calls made when it was opened.
                    C2.a_2.u(composer, false, true, false, false)
                }
            }
        }
    }
}
