/*
 * Routes one argument to one of thirty behaviours chosen by the variant number fixed at
 * construction, reading the two captured values as whatever that branch expects. Most branches
 * cast the argument, use the captured pair and return Unit. Others return a computed value: an
 * animation spec, a predicate result, a copied filter state, an offset or a list of pairs. Several
 * branches return H.P_2 built from a small integer tag and the captured pair. Each cast assumes
 * the creator paired the variant with matching captured types and argument, and a mismatch throws
 * ClassCastException at call time.
 */
package app.tracking

import G.G_2
import G.e0_2
import G.s_2
import G.t_2
import G0.i_2
import G0.y_2
import G0.z
import H.D_2
import H.J_2
import H.N_2
import H.g0_2
import H.h0_2
import H.j0_2
import H.n0_2
import H.q0_2
import H.r0_2
import J.E1_2
import J.R0_2
import J.y0_2
import J0.P_2
import J0.Q_2
import M.k0_2
import M0.S_2
import M0.X
import M0.Z
import M0.k1_2
import M0.l1_2
import O.A_2
import android.content.Context
import android.net.Uri
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.o_2
import app.ai.AiChatBubble
import app.ai.AiChatEntry
import app.ai.AiChatViewModel
import app.ai.AiScreen
import app.ai.AiSendActionCoroutine
import app.ai.AiSessionDetail
import app.ai.AiSessionMessage
import app.analytics.AnalyticsHub
import app.auth.AuthProvider
import app.auth.AuthViewModel
import app.auth.AvatarUploader
import app.auth.ProfileUiState
import app.auth.ProfileViewModel
import app.auth.TelegramSignInCoroutine
import app.filter.FilterState
import app.filter.KeyedOption
import app.screens.ListScreenModel
import app.selection.SelectionItemInfo
import app.ui.items.SelectionState
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import com.elroria.app.data.TelegramAuthBody
import d7.K_2
import e0.H_2
import e0.Q0_2
import e0.W_2
import f1.k
import java.util.concurrent.CancellationException
import k1.h_2
import kotlin.jvm.internal.Lambda
import w0.E_2
import w0.n_2
import y0.d_2

/**
 * Shared one-argument callback; [variant] selects the behaviour and
 * [first] / [second] carry the values it captured.
 */
public class DispatchLambda public constructor(
    @JvmField public val variant: Int,
    @JvmField public val first: Any?,
    @JvmField public val second: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Builds variant 6 with onUpdate as the target function and r0_2.a as the converter whose b
     * function is applied before onUpdate is called.
     */
    public constructor(onUpdate: Function2<*, *, *>) : this(6, onUpdate, r0_2.a)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        return when (variant) {
            0 -> {
                // A null argument means normal completion; a non-null one is either cancellation
                // or failure.
                val th = p as Throwable?
                val local_milestones = first as h_2
                if (th != null) {
                    if (th is CancellationException) {
                        // d is set to true on every path, whether or not a delivery below
                        // succeeds.
                        local_milestones.d = true
                        val r = local_milestones.b
                        // The three holder fields are cleared only when the cancel(true) call
                        // returns true, so a false return leaves a, b and c in place.
                        if (r != null && r.b.cancel(true)) {
                            local_milestones.a = null
                            local_milestones.b = null
                            local_milestones.c = null
                        }
                    }
                    else {
                        local_milestones.d = true
                        val r = local_milestones.b
                        if (r != null) {
                            val result = (th)
                            // Failure is delivered through k; as with cancellation, the holder
                            // fields are cleared only when the call returns true.
                            if (r.b.k(result)) {
                                local_milestones.a = null
                                local_milestones.b = null
                                local_milestones.c = null
                            }
                        }
                    }
                } else {
                    // Completion without an error reads the finished value from second and
                    // delivers it through j, under the same clear-on-true rule.
                    val it = (second as K_2<*>).getCompleted()
                    local_milestones.d = true
                    val r = local_milestones.b
                    if (r != null) {
                        val result = (it)
                        if (r.b.j(result)) {
                            local_milestones.a = null
                            local_milestones.b = null
                            local_milestones.c = null
                        }
                    }
                }
                Unit
            }
            1 -> {
                p as P_2
                // The last argument to P_2.c comes from second.c.d() each time this branch runs,
                // and the two zeros are passed as fixed values.
                val zIndex = (second as G_2).c.d()
                P_2.c(first as Q_2, 0, 0, zIndex)
                Unit
            }
            2 -> {
                val segment = p as h0_2<*>
                val scope = first as t_2<*>
                // Both sizes are looked up in scope.d, keyed by the segment's a() and c() values;
                // a missing entry counts as size 0.
                val initialState = (scope.d as Map<*, *>)[segment.a()] as Q0_2<*>?
                var targetSize = 0L
                val initialSize = if (initialState != null) (initialState.value as k).a else 0L
                val targetState = (scope.d as Map<*, *>)[segment.c()] as Q0_2<*>?
                if (targetState != null) {
                    targetSize = (targetState.value as k).a
                }
                val sizeTransform = (second as s_2).b.value as e0_2?
                if (sizeTransform != null) {
                    val spec = sizeTransform.b.invoke(k(initialSize), k(targetSize)) as D_2?
                    if (spec != null) {
                        // Returns from invoke directly, so the fallback below is used only when
                        // there is no transform or the transform yields null.
                        return spec
                    }
                }
                H.e_2.t(0.0f, null, 7)
            }
            3 -> {
                val motionEvent = p as MotionEvent
                val actionMasked = motionEvent.actionMasked
                val filter = second as z
                // actionMasked 0 is MotionEvent.ACTION_DOWN. Only for that action does the
                // handler's Boolean result become first.b: 2 when it returned true and 3
                // otherwise. For other actions the result is ignored.
                if (actionMasked == 0) {
                    val onTouchEvent = filter.a
                    (first as y_2).b = if (!(onTouchEvent.invoke(motionEvent) as Boolean)) 3 else 2
                } else {
                    filter.a.invoke(motionEvent)
                }
                Unit
            }
            4 -> {
                val option = p as KeyedOption
                // Matches only when both checks hold. For example, with first keyed "size" and
                // second holding ["M","L"], the option ("size","L") gives true, while
                // ("color","L") and ("size","S") give false.
                option.key == (first as KeyedOption).key && (second as List<*>).contains(option.value)
            }
            5 -> {
                p as H_2
                val owner = first as N_2
                val registry = owner.a
                val entry = second as J_2
                // Registers the entry and marks owner.b as true before returning the tagged result
                // with tag 0.
                registry.c(entry)
                owner.b.value = true
                H.P_2(0, owner, entry)
            }
            6 -> {
                val animation = p as H.m_2<*, *>
                val value = animation.e.value
                // The value is read from animation.e before the converted form of animation.f is
                // computed; both are then passed to first in that order.
                val converted = (second as q0_2<Any?, Any?>).b.invoke(animation.f)
                (first as Function2<Any?, Any?, Any?>).invoke(value, converted)
                Unit
            }
            7 -> {
                p as H_2
                val owner = first as n0_2
                val children = owner.i
                val child = second as n0_2
                // Adds the child to owner.i, then returns the tagged result with tag 1.
                children.add(child)
                H.P_2(1, owner, child)
            }
            8 -> {
                p as H_2
                val owner = first as n0_2
                val animation = second as g0_2
                // Unlike variants 7 and 9, this one changes no collection and only returns the
                // tagged result with tag 2.
                H.P_2(2, owner, animation)
            }
            9 -> {
                p as H_2
                val owner = first as n0_2
                val animations = owner.h
                val animation = second as j0_2
                animations.add(animation)
                H.P_2(3, owner, animation)
            }
            10 -> {
                val canvas = p as L0.G_2
                // canvas.b() runs before drawing, and the final 60 is passed to d_2.s together
                // with the two defaulted arguments.
                canvas.b()
                d_2.s(canvas, first as E_2, second as n_2, 0.0f, null, 60)
                Unit
            }
            11 -> {
                p as Throwable?
                (first as i_2).a.m(second as J.m_2)
                Unit
            }
            12 -> {
                val delta = (p as v0.c_2).a
                val state = first as R0_2
                // When state.d is set, the incoming amount and the consumed result both pass
                // through v0.c_2.h with -1.0f, so the same step is applied on the way in and on
                // the way out.
                val available = if (state.d) v0.c_2.h(-1.0f, delta) else delta
                val consumed = state.a(second as y0_2, available, 2)
                val result = if (state.d) v0.c_2.h(-1.0f, consumed) else consumed
                v0.c_2(result)
            }
            13 -> {
                (p as Number).toLong()
                val state = first as E1_2
                val pending = state.e
                // state.e is reset before the callback runs, so any amount added to it during the
                // callback stays for the next call instead of being wiped.
                state.e = 0.0f
                (second as Function1<Any?, Any?>).invoke(pending)
                Unit
            }
            14 -> {
                val state = p as FilterState
                // The cast to String throws if selectedLabel holds null. The copy replaces entries
                // and label and leaves the other fields of the incoming state unchanged.
                val label = (second as ListScreenModel).selectedLabel.value as String
                state.copy(entries = first as List<Nothing>, label = label)
            }
            15 -> {
                val state = p as FilterState
                val selections = state.selections
                val key = first as String
                // A key with no selections starts from an empty list. The map addition builds a
                // new map, so the incoming state's map is left unchanged.
                val current = selections[key] ?: emptyList()
                val updated = (second as Function1<Any?, List<Nothing>>).invoke(current)
                state.copy(selections = selections + (key to updated))
            }
            16 -> {
                val detail = p as AiSessionDetail
                val viewModel = first as AiChatViewModel
                AnalyticsHub.logEvent("ai_session_opened", emptyMap())
                viewModel.sessionId = detail.id
                // IDs come from post-incrementing nextMessageId. With a counter of 10 and three
                // messages, the bubbles get 10, 11 and 12 and the counter ends at 13. Null cards
                // or suggestions become empty lists.
                val bubbles = (detail.messages as Iterable<AiSessionMessage>).map { message ->
                    AiChatBubble(
                        viewModel.nextMessageId++,
                        message.role,
                        message.text,
                        false,
                        message.cards ?: emptyList(),
                        message.suggestions ?: emptyList()
                    )
                }
                viewModel.messages.m(null, bubbles)
                (second as W_2<AiScreen>).value = AiScreen.CHAT
                Unit
            }
            17 -> {
                val liked = p as Boolean
                val entryId = (first as AiChatEntry).serverId
                // Entries without a serverId ignore the feedback entirely.
                if (entryId != null) {
                    val viewModel = second as AiChatViewModel
                    val job = AiSendActionCoroutine(viewModel, entryId, liked, null)
                    // Passes a new AiSendActionCoroutine carrying the liked flag to d7.H_2.z,
                    // together with the view model's scope.
                    d7.H_2.z(viewModel.scope, null, null, job, 3)
                }
                Unit
            }
            18 -> {
                val body = p as TelegramAuthBody?
                (second as W_2<Boolean>).value = false
                if (body != null) {
                    val viewModel = first as AuthViewModel
                    viewModel.signIn(AuthProvider.TELEGRAM, TelegramSignInCoroutine(viewModel, body, null))
                }
                Unit
            }
            19 -> {
                val uri = p as Uri?
                if (uri != null) {
                    val viewModel = first as ProfileViewModel
                    val context = second as Context
                    // A new upload is skipped while the current UI state reports isUploading, and
                    // a null URI is ignored.
                    if (!(viewModel.uiState.value as ProfileUiState).isUploading) {
                        d7.H_2.z(androidx.lifecycle.Y.j(viewModel), null, null, AvatarUploader(viewModel, context, uri, null), 3)
                    }
                }
                Unit
            }
            20 -> {
                p as H_2
                val holder = first as k0_2
                val accessCount = holder.t
                val view = second as View
                // holder.t works as a use count. Only the call that finds it at 0 installs the
                // listener on the view, while every call increments it. Insets are requested only
                // when the view is already attached.
                if (accessCount == 0) {
                    val listener = holder.u
                    z1.D_2.u(view, listener)
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    z1.N_2.j(view, listener)
                }
                holder.t++
                H.P_2(4, holder, view)
            }
            21 -> {
                p as H_2
                val context = first as Context
                val applicationContext = context.applicationContext
                val callbacks = second as S_2
                // Callbacks are registered on the application context, not on the given context,
                // while the tag-5 result keeps the original context.
                applicationContext.registerComponentCallbacks(callbacks)
                H.P_2(5, context, callbacks)
            }
            22 -> {
                p as Throwable?
                val recomposer = first as X
                val callback = second as Choreographer.FrameCallback
                // The callback is removed from recomposer.g while holding the lock on
                // recomposer.e.
                synchronized(recomposer.e) {
                    recomposer.g.remove(callback)
                }
                Unit
            }
            23 -> {
                p as Throwable?
                ((first as Z).b as Choreographer).removeFrameCallback(second as Choreographer.FrameCallback)
                Unit
            }
            24 -> {
                val owners = p as M0.m_2
                val composition = first as l1_2
                // Does nothing once composition.c is set. Otherwise the new content is always
                // stored in composition.e before the lifecycle checks below.
                if (!composition.c) {
                    val lifecycle = owners.a.i()
                    val content = second as Function2<Any?, Any?, Any?>
                    composition.e = content
                    // On the first call the lifecycle is stored and handed the composition. Later
                    // calls pass the content to composition.b.b only when the lifecycle state is
                    // at least CREATED.
                    if (composition.d == null) {
                        composition.d = lifecycle
                        lifecycle.a(composition)
                    } else if (lifecycle.b().compareTo(o_2.CREATED) >= 0) {
                        val body = k1_2(composition, content, 1)
                        composition.b.b(m0.a_2(body, true, -2000640158))
                    }
                }
                Unit
            }
            25 -> {
                p as f1.b_2
                val state = first as SelectionState
                val pointerX = state.pointerX.d()
                val rootOffset = state.rootOffset
                // x is pointerX minus the root x offset; y is the pointer y minus half the item
                // height minus the root y. With pointer y 300, height 40 and root y 100, y is 180.
                // Both values are truncated with toInt.
                val offset = b3.f.c(
                    (pointerX - v0.c_2.d((rootOffset.value as v0.c_2).a)).toInt(),
                    (v0.c_2.e((state.pointerPosition.value as v0.c_2).a) - (second as SelectionItemInfo).height / 2.0f
                        - v0.c_2.e((rootOffset.value as v0.c_2).a)).toInt()
                )
                f1.i_2(offset)
            }
            26 -> {
                p as H_2
                val state = first as SelectionState
                val item = second as Item
                // No state changes here; the branch only returns the tagged result with tag 6.
                H.P_2(6, state, item)
            }
            27 -> {
                val line = (p as Number).toInt()
                val configuration = (first as A_2).b(line)
                val spans = configuration.c as List<*>
                val result = ArrayList<Any?>(spans.size)
                val count = spans.size
                // Indices run on from configuration.b, and column is the running sum of the spans.
                // With spans [1,2,1] starting at index 5, the pairs use index 5 at column 0, 6 at
                // column 1 and 7 at column 3.
                var index = configuration.b
                var column = 0
                for (i in 0 until count) {
                    val span = (spans[i] as O.d_2).a.toInt()
                    val constraints = (second as O.p_2).a(column, span)
                    result.add(Pair(index, f1.a_2(constraints)))
                    index++
                    column += span
                }
                result
            }
            28 -> {
                p as H_2
                val state = first as P.N_2
                val items = state.c as MutableCollection<Any?>
                val key = second
                // Removes the captured key from state.c, then returns the tagged result with tag
                // 7.
                items.remove(key)
                H.P_2(7, state, key)
            }
            else -> {
                // Every variant number not listed above, including negative ones, ends up in this
                // branch. It adds the group's id to the selection on true and removes it on false.
                val toggled = p as Boolean
                val local_group = second as Group
                val selected = first as o0.s_2<Any?>
                if (toggled)
                    selected.add(local_group.id)
                else
                    selected.remove(local_group.id)
                Unit
            }
        }
    }
}
