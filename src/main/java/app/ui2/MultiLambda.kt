/*
 * A single function object runs one of 29 numbered behaviours, or a fallback for any other index,
 * chosen by caseIndex. Each behaviour casts the three captured values and the one argument to the
 * types it expects. The behaviours set layer properties, pick a transition origin, cancel an
 * unconsumed scroll, place measured children, fill lazy lists, update text fields and draw their
 * selection, toggle location sharing, and launch view-model jobs. Most cases return Unit; others
 * return a computed value, a result object, or true (case 14). A caller must capture the exact
 * types its chosen case casts to, or the first cast throws ClassCastException.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.ai.AiChatViewModel
import app.ai.AiSettings
import app.ai.ChatItemContent
import app.ai.ChatViewModel
import app.ai.SendMessage
import app.api.ItemType
import app.crew.snapshot.CrewDataSnapshot
import app.documents.ItemActions
import app.documents.ItemFileSuspend
import app.documents.NewItemRowLambda
import app.effects.RemoveObserverResult
import app.expense.ExpenseViewModel
import app.expense.FileActionJob
import app.feature.items.LocationFormViewModel
import app.feature.items.UpdateLocationTagsJob
import app.festival.GroupViewModel
import app.home.AppStateStore
import app.home.MainViewModel
import app.home.TipsLifecycleObserver
import app.lambdas.CallbackLambda
import app.map.LazyListItemContent
import app.map.LocationSharingViewModel
import app.map.PickedLocation
import app.tasks.TaskKind
import app.tasks.TaskListComposables
import app.tasks.TasksViewModel
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.Item
import f1.i_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Generic multi-case lambda. The [caseIndex] selects behavior; the three
 * captured references [f0], [f1] and [f2] hold what each case needs.
 */
class MultiLambda(
    val f0: Any?,
    val f1: Any?,
    val f2: Any?,
    val caseIndex: Int,
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Builds case 19 with onComplete as f0, actor as f1, and the fixed value S1.N_2.g as f2, which
     * case 19 calls with each undelivered element and the cause.
     */
    constructor(onComplete: P.s_2, actor: o6.q_2) : this(onComplete, actor, S1.N_2.g, 19)

    // The flag is accepted but not used.
    constructor(list: ArrayList<*>, pinned: N.s_2?, unusedFlag: Boolean, state: MutableState<*>) :
        this(list, pinned, state, 13)

    /**
     * The function-typed and MutableState<Any?> casts cannot be checked at runtime because of
     * erasure, so a wrong capture fails only where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // The captured values are copied to locals once, and every case casts from these copies.
        val f0 = this.f0
        val f1 = this.f1
        val f2 = this.f2
        // Only indexes 0 to 28 have their own branch; any other index, including negatives, runs
        // the else branch.
        return when (caseIndex) {
            0 -> {
                // The argument is only cast, to check its type; f1 goes to G.h_2 uncast, and that
                // call's result is the return value.
                p1 as DisposableEffectScope?
                G.h_2(f0 as o0.s_2, f1, f2 as G.t_2, 0)
            }
            1 -> {
                // Each State capture may be null, and a null falls back to 1.0f for the float
                // setters and to w0.O_2.b for k.
                val layer = p1 as w0.H_2
                val c0 = f0 as State<*>?
                layer.b(if (c0 != null) (c0.value as Number).toFloat() else 1.0f)
                val c1 = f1 as State<*>?
                layer.f(if (c1 != null) (c1.value as Number).toFloat() else 1.0f)
                // f1 drives both f and g, so those two values are always equal.
                layer.g(if (c1 != null) (c1.value as Number).toFloat() else 1.0f)
                val c2 = f2 as State<*>?
                layer.k(if (c2 != null) (c2.value as w0.O_2).a else w0.O_2.b)
                Unit
            }
            2 -> {
                // Ordinal 0 prefers the enter scale and then the exit scale, 1 uses f0 directly,
                // and 2 prefers exit and then enter; for example, ordinal 2 with a null exit scale
                // and a non-null enter scale takes the origin from enter.
                val ordinal = (p1 as G.M_2).ordinal
                var origin: w0.O_2? = null
                val enter = f1 as G.W_2
                val exit = f2 as G.X
                when (ordinal) {
                    0 -> {
                        val enterScale = enter.a.d
                        if (enterScale != null) {
                            origin = w0.O_2(enterScale.b)
                        } else {
                            val exitScale = exit.a.d
                            if (exitScale != null) {
                                origin = w0.O_2(exitScale.b)
                            }
                        }
                    }
                    1 -> origin = f0 as w0.O_2?
                    2 -> {
                        val exitScale = exit.a.d
                        if (exitScale != null) {
                            origin = w0.O_2(exitScale.b)
                        } else {
                            val enterScale = enter.a.d
                            if (enterScale != null) {
                                origin = w0.O_2(enterScale.b)
                            }
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                // When no origin was found, the default w0.O_2.b is used, so a value is always
                // returned.
                val packed = if (origin != null) origin.a else w0.O_2.b
                w0.O_2(packed)
            }
            3 -> {
                val c0 = (p1 as Number).toFloat()
                // The delta is flipped before it is consumed, and the consumed amount is flipped
                // back so it can be compared with the raw input.
                val direction = if ((f0 as J.p_2).p) 1.0f else -1.0f
                val scrollDelta = direction * c0
                val appliedScroll = (f1 as J.y0_2).a(scrollDelta) * direction
                // For example, with p false and c0 = 10, the delta is -10; if a consumes -4, the
                // applied scroll is 4, and since 4 is less than 10 the job is cancelled. Absolute
                // values make the test independent of direction.
                if (abs(appliedScroll) < abs(c0)) {
                    val cancellation = CancellationException(
                        "Scroll animation cancelled because scroll was not consumed ($appliedScroll < $c0)",
                        null,
                    )
                    (f2 as Job).cancel(cancellation)
                }
                Unit
            }
            4 -> {
                val snap = p1 as CrewDataSnapshot
                val key = (f1 as ItemType).key
                val c2 = f2 as List<*>
                F7.g_2.t(snap, f0 as String, key, c2)
            }
            // The argument is a message id. The send runs in the view model's scope and this
            // lambda returns without waiting for it.
            5 -> {
                val id = p1 as String
                val callback = CallbackLambda(16, f1 as AiChatViewModel, f2 as MutableState<*>)
                val viewModel = f0 as ChatViewModel
                viewModel.scope.launch(block = SendMessage(viewModel, id, callback, null))
                Unit
            }
            6 -> {
                val scope = p1 as N.g_2
                // The list is read from the State on each call, so the item count, the keys and
                // the content all come from the same snapshot.
                val items = (f0 as State<*>).value as List<*>
                val size = items.size
                val key = G.u_2(7, items)
                val contentType = G.u_2(8, items)
                val content = ChatItemContent(items, f1 as (Any?) -> Any?, f2 as ChatViewModel, 0)
                scope.S(size, key, contentType, m0.a_2(content, true, -632812321))
                Unit
            }
            7 -> {
                val scope = p1 as J0.P_2
                val node = f0 as M.S_2
                // Cases 7 and 9 share this shape: n and o are converted through measure.K, and the
                // node flag chooses g or d for placement.
                val rtlAware = node.p
                val placeable = f1 as J0.Q_2
                val measure = f2 as J0.K_2
                if (rtlAware) {
                    J0.P_2.g(scope, placeable, measure.K(node.n), measure.K(node.o))
                } else {
                    J0.P_2.d(scope, placeable, measure.K(node.n), measure.K(node.o))
                }
                Unit
            }
            8 -> {
                val scope = p1 as J0.P_2
                val node = f0 as M.T_2
                // The offset is a Long holding x in the high 32 bits and y in the low 32 bits; for
                // example, 0x0000000500000003 gives x = 5 and y = 3, and a low half of 0xFFFFFFFF
                // becomes -1 after toInt.
                val packedOffset = (node.n.invoke(f1 as J0.K_2) as i_2).a
                if (node.o) {
                    J0.P_2.h(scope, f2 as J0.Q_2, (packedOffset shr 32).toInt(), (packedOffset and 0xffffffffL).toInt())
                } else {
                    J0.P_2.k(scope, f2 as J0.Q_2, (packedOffset shr 32).toInt(), (packedOffset and 0xffffffffL).toInt(), null, 12)
                }
                Unit
            }
            9 -> {
                val scope = p1 as J0.P_2
                val node = f0 as M.U_2
                val rtlAware = node.r
                val placeable = f1 as J0.Q_2
                val measure = f2 as J0.K_2
                if (rtlAware) {
                    J0.P_2.g(scope, placeable, measure.K(node.n), measure.K(node.o))
                } else {
                    J0.P_2.d(scope, placeable, measure.K(node.n), measure.K(node.o))
                }
                Unit
            }
            10 -> {
                val scope = p1 as J0.P_2
                // The capture order differs from cases 7 and 9: the placeable is f0 and the
                // measure scope is f1.
                val node = f2 as M.X
                val padding = node.n
                val measure = f1 as J0.K_2
                val x = measure.K(padding.d(measure.layoutDirection))
                val y = measure.K(node.n.b())
                J0.P_2.d(scope, f0 as J0.Q_2, x, y)
                Unit
            }
            11 -> {
                val scope = p1 as J0.P_2
                val layoutDirection = (f2 as J0.K_2).layoutDirection
                // The layout direction is taken from f2 and passed along with the measured value
                // and a 0 argument.
                val measured = f1 as M.Y
                (f0 as M.a0_2).c(scope, measured, 0, layoutDirection)
                Unit
            }
            12 -> {
                // The location is stored under key f1 first, and the f2 state is then cleared.
                val picked = p1 as PickedLocation
                (f0 as o0.v_2).put(f1 as String, picked)
                (f2 as MutableState<Any?>).value = null
                Unit
            }
            13 -> {
                val scope = p1 as J0.P_2
                val c0 = f0 as List<*>
                val size = c0.size
                val pinned = f1 as N.s_2?
                // The pinned entry is placed last.
                for (index in 0 until size) {
                    val entry = c0[index] as N.s_2
                    if (entry !== pinned) {
                        entry.b(scope)
                    }
                }
                pinned?.b(scope)
                (f2 as MutableState<*>).value
                Unit
            }
            14 -> {
                val c0 = (p1 as Number).toInt()
                // The item provider is fetched on each call, so the bounds check uses the current
                // item count.
                val itemProvider = (f0 as () -> Any?).invoke() as P.v_2
                // For example, with 5 items, index 4 launches the scroll while index 5 or -1
                // throws. On success the case returns true at once, before the scroll finishes.
                if (c0 < 0 || c0 >= itemProvider.c()) {
                    throw IllegalArgumentException(
                        "Can't scroll to index $c0, it is out of bounds [0, ${itemProvider.c()})",
                    )
                }
                val c3 = f2 as P.F_2
                (f1 as CoroutineScope).launch(block = P.K_2(c3, c0, null))
                true
            }
            15 -> {
                val item = p1 as Item
                val c1 = f1 as ItemActions
                // The file job runs in the f0 scope with the item actions, the item and the f2
                // string.
                val c2 = f2 as String
                (f0 as CoroutineScope).launch(block = ItemFileSuspend(c1, item, c2, null))
                Unit
            }
            16 -> {
                val enabled = p1 as Boolean
                val c0 = f0 as ExpenseViewModel
                val fileId = f1 as String
                val fileName = f2 as String
                val current = c0.store.current
                // With no current store value the call does nothing, and nothing reports it.
                if (current != null) {
                    c0.viewModelScope.launch(block = FileActionJob(enabled, current, c0, fileId, fileName, null))
                }
                Unit
            }
            17 -> {
                val text = p1 as String
                // Blank input, empty or whitespace only such as "  ", is replaced by the f0 text
                // before it is stored; the f2 state is then cleared.
                val message = if (text.isBlank()) f0 as String else text
                (f1 as MutableState<Any?>).value = message
                (f2 as MutableState<Any?>).value = null
                Unit
            }
            18 -> {
                p1 as U.T_2
                // The f2 text may be null and is submitted as is, and the store is dismissed after
                // the submit.
                val value = (f2 as MutableState<*>).value as String?
                (f0 as GroupViewModel).submit(value)
                (f1 as AppStateStore).dismiss()
                Unit
            }
            19 -> {
                val cause = p1 as Throwable?
                (f0 as (Any?) -> Any?).invoke(cause)
                val actor = f1 as o6.q_2
                (actor.c as f7.e_2).j(cause, false)
                // Hand every element still queued to the undelivered-element handler.
                while (true) {
                    val pending = (actor.c as f7.e_2).h()
                    // Draining stops when h returns null or an f7.k instance; every other value
                    // goes to f2 together with the cause.
                    val element = (if (pending is f7.k) null else pending) ?: break
                    (f2 as (Any?, Any?) -> Any?).invoke(element, cause)
                }
                Unit
            }
            20 -> {
                val value = p1 as Z0.v_2
                (f1 as MutableState<Any?>).value = value
                val c2 = f2 as MutableState<Any?>
                // The change test compares against the previous f2 text before it is overwritten.
                // For example, if the text stays "ab" and only the selection moves, f1 is updated
                // but f0 is not called.
                val changed = (c2.value as String?) != value.a_3.a
                val annotated = value.a_3
                c2.value = annotated.a
                if (changed) {
                    (f0 as (Any?) -> Any?).invoke(annotated.a)
                }
                Unit
            }
            21 -> {
                val drawScope = p1 as y0.d_2
                val c0 = f0 as U.u0_2
                val layoutProxy = c0.d()
                // Nothing is drawn when c0.d() returns null.
                if (layoutProxy != null) {
                    val canvas = drawScope.B().n()
                    val value = f1 as Z0.v_2
                    val collapsed = T0.B_2.b(value.b)
                    val layoutResult = layoutProxy.a
                    // Selection highlight.
                    if (!collapsed) {
                        val selection = value.b
                        val selectionStart = T0.B_2.e(selection)
                        val offsetMapping = f2 as Z0.o_2
                        // Both selection ends are mapped through the f2 offset mapping, and the
                        // range is then checked against the length of the laid-out text.
                        val start = offsetMapping.d(selectionStart)
                        val end = offsetMapping.d(T0.B_2.d(selection))
                        if (start != end) {
                            val multiParagraph = layoutResult.b
                            val intrinsics = multiParagraph.a_3
                            if (start < 0 || start > end || end > (intrinsics.b as T0.e_2).a.length) {
                                throw IllegalArgumentException(
                                    "Start($start) or End($end) is out of range [0.." +
                                        (intrinsics.b as T0.e_2).a.length + "), or start > end!",
                                )
                            }
                            val path: w0.g_2
                            if (start == end) {
                                path = w0.F_2.h()
                            } else {
                                path = w0.F_2.h()
                                T2.t_2.d0(multiParagraph.h, a.a_2.f(start, end), M.I_2(path, start, end, 2))
                            }
                            // The highlight path is drawn with c0.v.
                            canvas.e(path, c0.v)
                        }
                    }
                    // Clip to the layout size when the text overflows.
                    val hasVisualOverflow = layoutResult.d()
                    val layoutInput = layoutResult.a_3
                    // Clipping applies only when the layout reports a visual overflow and
                    // x(layoutInput.f, 3) is false.
                    val clip = hasVisualOverflow && !F7.e_2.x(layoutInput.f, 3)
                    if (clip) {
                        val size = layoutResult.c
                        // The layout size packs the width in the high 32 bits and the height in
                        // the low 32 bits, and the bounds start at v0.c_2.b.
                        val bounds = F7.e_2.f(v0.c_2.b, F7.v_2.e((size shr 32).toInt(), (size and 0xffffffffL).toInt()))
                        // The p() call made before clipping is matched by k() in the finally
                        // block, so it is paired even if drawing the text throws.
                        canvas.p()
                        w0.p_2.n(canvas, bounds)
                    }
                    val spanStyle = layoutInput.b.a
                    // Null decoration, shadow and draw style in the span style fall back to fixed
                    // defaults.
                    val decoration = spanStyle.m ?: e1.j_2.b
                    val foreground = spanStyle.a
                    val shadow = spanStyle.n ?: w0.J_2.d
                    val drawStyle = spanStyle.p ?: y0.g_2.a
                    try {
                        val brush = foreground.b()
                        if (brush != null) {
                            // When the foreground is e1.m_2.a, the brush is drawn with alpha 1.0f
                            // and the color path uses w0.r_2.b.
                            val alpha = if (foreground !== e1.m_2.a) foreground.c() else 1.0f
                            T0.j_2.b(layoutResult.b, canvas, brush, alpha, shadow, decoration, drawStyle)
                        } else {
                            val color = if (foreground !== e1.m_2.a) foreground.a() else w0.r_2.b
                            T0.j_2.a(layoutResult.b, canvas, color, shadow, decoration, drawStyle)
                        }
                    } finally {
                        if (clip) {
                            canvas.k()
                        }
                    }
                }
                Unit
            }
            22 -> {
                val batch = p1 as List<*>
                // The session is read from the ref at call time, so a session set after this
                // lambda was built is still used.
                val session = (f2 as Ref.ObjectRef<*>).element as Z0.A_2?
                val merged = (f0 as b3.c_2).e(batch)
                session?.a(null, merged)
                (f1 as (Any?) -> Any?).invoke(merged)
                Unit
            }
            23 -> {
                val result = p1 as Boolean
                val c1 = f1 as LocationSharingViewModel
                if (result) {
                    val context = f0 as Context
                    // checkSelfPermission returns 0 when a permission is granted. The fine
                    // permission is requested only when both fine and coarse are missing, so
                    // coarse alone enables sharing.
                    if (n1.h_2.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0 &&
                        n1.h_2.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0
                    ) {
                        (f2 as e.h_2).v("android.permission.ACCESS_FINE_LOCATION")
                    } else {
                        c1.setSharingEnabled(true)
                    }
                } else {
                    // A false result always turns sharing off, with no permission check.
                    c1.setSharingEnabled(false)
                }
                Unit
            }
            24 -> {
                val tags = p1 as List<*>
                (f2 as MutableState<Any?>).value = tags
                val id = (f1 as Item).id
                val c0 = f0 as LocationFormViewModel
                c0.update(ItemType.LOCATION, UpdateLocationTagsJob(c0, id, tags, null))
                Unit
            }
            25 -> {
                val group = p1 as String
                val c0 = f0 as AiSettings
                c0.setGroup(group)
                // An empty group clears the option. A group with no entry in the remote config
                // gets an empty option list.
                if (group.length == 0) {
                    c0.setOption("")
                } else {
                    val options = (f1 as AIRemoteConfig).options[group] as List<*>? ?: emptyList<Any?>()
                    // Keep the current option only while the chosen group still offers it.
                    if (!options.contains((f2 as State<*>).value as String?)) {
                        // For example, if the group offers [a, b] and the current option is c, the
                        // option becomes a; if the group offers nothing, the option becomes "".
                        c0.setOption(options.firstOrNull() as String? ?: "")
                    }
                }
                Unit
            }
            26 -> {
                p1 as DisposableEffectScope
                val observer = TipsLifecycleObserver(f1 as MainViewModel, f2 as Context, 0)
                val owner = f0 as androidx.lifecycle.w_2
                // The observer is added to the owner's lifecycle, and the returned result holds
                // both owner and observer for the effect's disposal.
                owner.i().a(observer)
                RemoveObserverResult(owner, observer, 1)
            }
            27 -> {
                val scope = p1 as N.g_2
                val c1 = f1 as MutableState<*>
                // The new-item row comes first, then the empty placeholder only when the list is
                // empty, then one entry per list item.
                N.g_2.R(scope, "__new__", m0.a_2(NewItemRowLambda(c1, 4), true, -661937066), 2)
                val c0 = f0 as List<*>
                if (c0.isEmpty()) {
                    N.g_2.R(scope, "__empty__", TaskListComposables.emptyItem, 2)
                }
                val size = c0.size
                // The list must actually be an ArrayList, or this cast throws.
                val list = c0 as ArrayList<*>
                val content = LazyListItemContent(list, f2 as H.a_2, 2)
                scope.S(size, G.u_2(22, list), G.u_2(23, list), m0.a_2(content, true, -632812321))
                Unit
            }
            28 -> {
                val title = p1 as String
                // The done flag is read when the task is submitted, and the title state is cleared
                // after the task is added.
                val done = (f1 as MutableState<*>).value as Boolean
                (f0 as TasksViewModel).addTask(TaskKind.DEFAULT, title, done)
                (f2 as MutableState<Any?>).value = null
                Unit
            }
            else -> {
                // Unlike case 1, these values have no null fallback; scale.h drives both f and g,
                // f2 gives b, and the f0 state gives k.
                val layer = p1 as w0.H_2
                val scale = f1 as H.j0_2
                layer.f((scale.h.value as Number).toFloat())
                layer.g((scale.h.value as Number).toFloat())
                layer.b(((f2 as State<*>).value as Number).toFloat())
                layer.k(((f0 as MutableState<*>).value as w0.O_2).a)
                Unit
            }
        }
    }
}
