/*
 * Packs several unrelated callbacks into one function object that takes a single Any? argument. A
 * private constructor stores a kind plus eight untyped slots, and each public constructor fills
 * those slots in its own order. On invoke, the kind selects how the slots are cast back: 0
 * launches a file share, 1 launches an expense import, 2 builds a sectioned lazy list, and any
 * other value runs a per-frame recompose-and-apply loop. The casts only hold when the slots were
 * filled by the matching constructor, so the slot order and each branch of invoke must stay in
 * step.
 */
package app.documents

import android.content.Context
import android.net.Uri
import android.os.Trace
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.expense.ExpenseViewModel
import app.expense.ImportExpenseFileAction
import app.home.GroupListItem
import app.map.LazyListItemContent
import app.resources.Strings
import app.sections.itemSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * What a slot holds depends on kind; for example, kind 1 puts the text in store and the view model
 * in extra, so each branch must read the slot its constructor wrote.
 */
class RecomposeActionLambda private constructor(
    private val kind: Int,
    private val primary: Any?,
    private val store: Any?,
    private val stateA: Any?,
    private val context: Any?,
    private val stateB: Any?,
    private val extra: Any?,
    private val extraA: Any?,
    private val extraB: Any?
) : (Any?) -> Unit {

    /**
     * Kind 0: the scope goes to primary and the file state to stateA. The pending and error states
     * go to stateB and extra, and the active and dismiss states go to extraA and extraB.
     */
    constructor(
        scope: CoroutineScope,
        store: SnapshotStateList<CapturedDocument>,
        fileState: MutableState<File?>,
        context: Context,
        pendingState: MutableState<Boolean>,
        errorState: MutableState<Boolean>,
        activeState: MutableState<Boolean>,
        dismissState: MutableState<Boolean>
    ) : this(0, scope, store, fileState, context, pendingState, errorState, activeState, dismissState)

    /**
     * Kind 1: the three strings land in store, extraA and extraB, the loading state in stateB and
     * the view model in extra, matching the order ImportExpenseFileAction is called with below.
     */
    constructor(
        scope: CoroutineScope,
        uriState: MutableState<Uri?>,
        context: Context,
        text: String,
        viewModel: ExpenseViewModel,
        secondaryText: String,
        loadingState: MutableState<Boolean>,
        extraText: String
    ) : this(1, scope, text, uriState, context, loadingState, viewModel, secondaryText, extraText)

    /**
     * Kind comes from the caller, so this constructor serves both the list builder (kind 2) and
     * the frame callback (any other kind). context is untyped because kind 2 stores a click lambda
     * there and the frame path stores a set.
     */
    constructor(
        primary: Any?,
        store: Any?,
        stateA: Collection<*>,
        stateB: List<*>,
        extra: List<*>,
        extraA: Collection<*>,
        extraB: List<*>,
        context: Any?,
        kind: Int
    ) : this(kind, primary, store, stateA, context, stateB, extra, extraA, extraB)

    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The file is read from its state when the callback fires, not at construction, so
                // the latest value is used; a true result with no file falls to the else branch.
                val requested = value as Boolean
                // When the request is false or no file is set, the dismiss flag is raised only if
                // nothing is attached yet and the active flag is on; with attachments present
                // nothing happens.
                val file = (stateA as MutableState<*>).value as File?
                if (requested && file != null) {
                    // The share work runs in the stored scope without being awaited, so invoke
                    // returns at once and any exception surfaces in that scope.
                    FileShareCoroutine(
                        context = context as Context,
                        file = file,
                        attachments = store as SnapshotStateList<CapturedDocument>,
                        pendingState = stateB as MutableState<Boolean>,
                        errorState = extra as MutableState<Boolean>
                    ).also { exportFileAction ->
                        (primary as CoroutineScope).launch { exportFileAction.run() }
                    }
                } else if ((store as SnapshotStateList<*>).isEmpty() && (extraA as MutableState<*>).value as Boolean) {
                    (extraB as MutableState<Boolean>).value = true
                }
            }
            1 -> {
                val successful = value as Boolean
                // The import starts only on a true result with a uri present in state; every other
                // case leaves all state untouched.
                val uri = (stateA as MutableState<*>).value as Uri?
                if (successful && uri != null) {
                    ImportExpenseFileAction(
                        context as Context,
                        uri,
                        store as String,
                        extra as ExpenseViewModel,
                        extraA as String,
                        stateB as MutableState<Boolean>,
                        extraB as String
                    ).also { coroutineAction ->
                        (primary as CoroutineScope).launch { coroutineAction.run() }
                    }
                }
            }
            2 -> {
                val content = value as LazyListScope
                val onClick = store as (Any?) -> Unit
                // All five sections share the click handler from store; their lists come from
                // primary, stateA, stateB, extra and extraA, in that order.
                content.itemSection(Strings.firstSectionTitle, primary as ArrayList<Any?>, onClick)
                content.itemSection(Strings.secondSectionTitle, stateA as ArrayList<Any?>, onClick)
                content.itemSection(Strings.thirdSectionTitle, stateB as ArrayList<Any?>, onClick)
                content.itemSection(Strings.fourthSectionTitle, extra as ArrayList<Any?>, onClick)
                content.itemSection(Strings.fifthSectionTitle, extraA as ArrayList<Any?>, onClick)
                val expenses = extraB as List<Any?>
                // The expenses group, with its sticky header and its rows, is emitted only when
                // the list has at least one item.
                if (expenses.isNotEmpty()) {
                    // Like the section lists above, this cast requires the caller to pass an
                    // ArrayList, not just any List.
                    val items = expenses as ArrayList<Any?>
                    content.stickyHeader(key = "h_expenses") {
                        GroupListItem(Strings.expensesTitle, items)
                    }
                    val onExpenseClick = context as (Any?) -> Unit
                    content.items(
                        count = expenses.size,
                        key = { index -> items[index].hashCode() },
                        contentType = { index -> items[index]?.let { it::class.simpleName } },
                        itemContent = { index -> LazyListItemContent(items[index], onExpenseClick) }
                    )
                }
            }
            else -> {
                // Frame callback: runs animations, then recomposes and applies the pending compositions
                val frameTimeNanos = (value as Number).toLong()
                // Every read of the list i and every call to t, u and w on this object below is
                // made while holding its c lock.
                val recomposer = primary as e0.s0_2
                val hasFrameAwaiters = synchronized(recomposer.c) { recomposer.u() }

                if (hasFrameAwaiters) {
                    // Trace sections are closed in finally, so an exception inside still leaves
                    // the begin and end calls paired on this thread.
                    Trace.beginSection("Recomposer:animation")
                    try {
                        recomposer.b.a(frameTimeNanos)
                        // Advance the global snapshot only when it holds modifications
                        val hasChanges = synchronized(o0.o_2.b) {
                            (o0.o_2.i.get() as o0.b_2).h?.n() == true
                        }
                        if (hasChanges) {
                            o0.o_2.a()
                        }
                    } finally {
                        Trace.endSection()
                    }
                }

                // The seven work collections come from the constructor, so the same instances are
                // reused on every frame, and each phase clears what it consumed.
                val changeList = store as g0.b_2
                val composed = stateA as g0.b_2
                val pending = stateB as MutableList<e0.w_2>
                val inserts = extra as MutableList<Any?>
                val lateApply = extraA as MutableSet<e0.w_2>
                val toApply = extraB as MutableList<e0.w_2>
                val applied = context as MutableSet<e0.w_2>

                Trace.beginSection("Recomposer:recompose")
                try {
                    e0.s0_2.q(recomposer)
                    // Copying i into pending and clearing it happen in one locked block, so no
                    // other holder of that lock sees the list half moved.
                    synchronized(recomposer.c) {
                        val invalidated = recomposer.i
                        for (index in 0 until invalidated.size) {
                            pending.add(invalidated[index] as e0.w_2)
                        }
                        recomposer.i.clear()
                    }
                    // These two are emptied before the loop so that only this frame's records are
                    // used.
                    changeList.clear()
                    composed.clear()
                    // Each pass recomposes pending, queues other known compositions that react to
                    // the recorded changes, and then handles inserts. The loop exits once pending
                    // and inserts are both empty, or at the first error.
                    while (true) {
                        // Applying happens only after no work is left: first toApply, then
                        // lateApply, then a final call on every composition gathered in applied.
                        if (pending.isEmpty() && inserts.isEmpty()) {
                            if (toApply.isNotEmpty()) {
                                // The counter rises once per frame that has something to apply,
                                // not once per composition.
                                recomposer.a += 1L
                                try {
                                    // Every composition is added to applied before any f() call,
                                    // so a failure midway still leaves all of them in applied when
                                    // the cleanup call receives it.
                                    for (index in 0 until toApply.size) {
                                        applied.add(toApply[index])
                                    }
                                    for (index in 0 until toApply.size) {
                                        toApply[index].f()
                                    }
                                } catch (e: Exception) {
                                    // Failures while applying pass false and 6; failures while
                                    // recomposing pass true and 2. In both cases all seven
                                    // collections go to the cleanup call and the loop is left,
                                    // while finally still clears toApply.
                                    e0.s0_2.B(recomposer, e, false, 6)
                                    e0.q0_2.a(pending, inserts, toApply, lateApply, applied, changeList, composed)
                                    break
                                } finally {
                                    toApply.clear()
                                }
                            }
                            if (lateApply.isNotEmpty()) {
                                try {
                                    applied.addAll(lateApply)
                                    for (composition in lateApply) {
                                        composition.h()
                                    }
                                } catch (e: Exception) {
                                    e0.s0_2.B(recomposer, e, false, 6)
                                    e0.q0_2.a(pending, inserts, toApply, lateApply, applied, changeList, composed)
                                    break
                                } finally {
                                    lateApply.clear()
                                }
                            }
                            if (applied.isNotEmpty()) {
                                try {
                                    for (composition in applied) {
                                        composition.i()
                                    }
                                } catch (e: Exception) {
                                    e0.s0_2.B(recomposer, e, false, 6)
                                    e0.q0_2.a(pending, inserts, toApply, lateApply, applied, changeList, composed)
                                    break
                                } finally {
                                    applied.clear()
                                }
                            }
                            // This step is reached only when every apply step finished without
                            // error; the per-frame sets are then cleared and o is reset to null
                            // before leaving.
                            synchronized(recomposer.c) {
                                recomposer.t()
                            }
                            o0.o_2.j().m()
                            composed.clear()
                            changeList.clear()
                            recomposer.o = null
                            break
                        }
                        // Each pending composition is recomposed once and recorded in composed, so
                        // the scan below does not queue it again in this frame; only non-null
                        // results are queued for applying.
                        try {
                            for (index in 0 until pending.size) {
                                val composition = pending[index]
                                composed.add(composition)
                                val recomposed = e0.s0_2.p(recomposer, composition, changeList)
                                if (recomposed != null) {
                                    toApply.add(recomposed)
                                }
                            }
                        } catch (e: Exception) {
                            e0.s0_2.B(recomposer, e, true, 2)
                            e0.q0_2.a(pending, inserts, toApply, lateApply, applied, changeList, composed)
                            break
                        } finally {
                            // pending is cleared even on failure, so the next pass starts only
                            // from compositions found by the scan.
                            pending.clear()
                        }
                        // When changeList.n() is true, known compositions not yet in composed are
                        // tested with u. For example, with known A, B and C and composed holding
                        // A, only B and C are tested.
                        if (changeList.n()) {
                            synchronized(recomposer.c) {
                                val known = recomposer.w()
                                for (index in 0 until known.size) {
                                    val candidate = known[index] as e0.w_2
                                    if (!composed.contains(candidate) && candidate.u(changeList)) {
                                        pending.add(candidate)
                                    }
                                }
                            }
                        }
                        // Inserts are handled only when nothing was queued. e0.q0_2.n runs before
                        // the loop and after each pass, the loop repeats while inserts is
                        // non-empty, and each z result is added to lateApply.
                        if (pending.isEmpty()) {
                            try {
                                e0.q0_2.n(inserts, recomposer)
                                while (inserts.isNotEmpty()) {
                                    lateApply.addAll(recomposer.z(inserts, changeList) as Iterable<e0.w_2>)
                                    e0.q0_2.n(inserts, recomposer)
                                }
                            } catch (e: Exception) {
                                e0.s0_2.B(recomposer, e, true, 2)
                                e0.q0_2.a(pending, inserts, toApply, lateApply, applied, changeList, composed)
                                break
                            }
                        }
                    }
                } finally {
                    Trace.endSection()
                }
            }
        }
    }
}
