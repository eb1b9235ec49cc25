/*
 * Packs many small callbacks into one class: the mode chosen at construction picks which branch
 * invoke runs, and target and argument are cast to the types that branch expects, so a wrong
 * pairing fails with ClassCastException when invoked. Most branches forward a field to a callback,
 * update Compose state or post work to an executor. Modes 23 and 27 return a built value, and
 * every other branch returns Unit. AnimationKt uses mode 0 to push each new target into its
 * channel from SideEffect.
 */
package app.anim

import android.util.Log
import android.view.View
import app.ai.AiCard
import app.ai.AiPanel
import app.ai.AiSessionSummary
import app.ai.AiSettings
import app.ai.ChatViewModel
import app.ai.LoadSessionsLambda
import app.ai.MessageSender
import app.ai.SendSessionLambda
import app.analytics.AnalyticsHub
import app.auth.AuthFormState
import app.auth.AuthViewModel
import app.documents.ItemActions
import app.expense.PickPersonItem
import app.tags.TagItem
import app.tags.TagPick
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elroria.app.data.CampaignComponent
import com.elroria.app.data.Item
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ActionRunner(
    val mode: Int,
    val target: Any?,
    val argument: Any?,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val target = target
        when (mode) {
        // trySend never suspends; on the conflated channel made in animateValue it replaces any
        // pending target, and its result is dropped so invoke still returns Unit.
        0 -> (target as Channel<Any?>).trySend(argument)
        1 -> {
            val box = target as Ref.ObjectRef<Any?>
            val util = argument as I.Q_2
            // The result is written into the shared box so whoever created the Ref can read it
            // after invoke returns.
            box.element = L0.f.p(util, J0.O_2.a)
        }
        2 -> {
            val p1 = argument as F1.g_2
            // Logs first, then wraps the argument with tag 3 and hands it to the target Executor
            // instead of running it here.
            Log.i("PlayServicesImpl", "During clear credential, signed out successfully!")
            (target as Executor).execute(B6.a_2(p1, 3))
        }
        3 -> {
            val t = target as ChatViewModel
            val p0 = argument as MutableState<AiPanel>
            // Loading is set true before the loader coroutine is launched, and the panel switches
            // to SESSIONS without waiting for that job.
            AnalyticsHub.broadcastScreen("ai_sessions")
            t.loadingState.value = true
            t.scope.launch(block = LoadSessionsLambda(t, null))
            p0.value = AiPanel.SESSIONS
        }
        4 -> {
            val t = target as AiCard
            val p0 = argument as (String) -> Unit
            val s = t.itemId
            // Nothing is called when itemId is null.
            if (s != null) p0(s)
        }
        5 -> {
            val p1 = argument as MutableState<String>
            val t = target as MessageSender
            val s = p1.value
            // The text is read before the field is cleared, so clearing cannot blank the message
            // that was sent.
            t.sendMessage(s); p1.value = ""
        }
        6 -> {
            val s = (argument as AiSessionSummary).sessionId
            (target as (String) -> Unit).invoke(s)
        }
        7 -> {
            val sessionId = (argument as AiSessionSummary).sessionId
            val t = target as ChatViewModel
            // Messages of the deleted session leave local state at once, before the launched
            // SendSessionLambda runs.
            t.messagesState.value = t.messagesState.value.filter { it.sessionId != sessionId }
            AnalyticsHub.broadcastEvent("ai_session_deleted", emptyMap())
            t.scope.launch(block = SendSessionLambda(t, sessionId, null))
        }
        8 -> {
            val t = target as AiSettings
            // Key and model are cleared before the callback runs, so the callback sees the cleared
            // settings.
            t.setApiKey(""); t.setModel("")
            (argument as () -> Unit).invoke()
        }
        9 -> {
            val self = target as androidx.compose.ui.node.a_2
            val dm = argument as Ref.ObjectRef<R0.k>
            val chain = self.w
            // Applies every semantics node of the chain to the shared configuration
            if (((chain.f_2 as q0.n_2).d and 8) != 0) {
                var node: q0.n_2? = chain.e
                while (node != null) {
                    if ((node.c and 8) != 0) {
                        var current: q0.n_2? = node
                        var stack: g0.f? = null
                        while (current != null) {
                            if (current is L0.j0_2) {
                                // When g0() is true a fresh config marked c=true replaces the
                                // shared one; j0() true sets b on whichever config is current; T
                                // then gets that config, so later nodes share it until another
                                // g0() replaces it.
                                if (current.g0()) {
                                    val config = R0.k()
                                    dm.element = config
                                    config.c = true
                                }
                                if (current.j0()) {
                                    dm.element.b = true
                                }
                                current.T(dm.element)
                            } else if ((current.c and 8) != 0 && current is L0.n_2) {
                                // Delegates are scanned via o and then f_2: the first with bit 8
                                // becomes current directly, and from the second on, the pending
                                // current and each further match are pushed onto a stack created
                                // with 16 slots.
                                var delegate: q0.n_2? = current.o
                                var i = 0
                                while (delegate != null) {
                                    if ((delegate.c and 8) != 0) {
                                        i++
                                        if (i == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = g0.f(arrayOfNulls<q0.n_2>(16))
                                            }
                                            if (current != null) {
                                                stack.c(current)
                                                current = null
                                            }
                                            stack.c(delegate)
                                        }
                                    }
                                    delegate = delegate.f_2
                                }
                                // With exactly one match the loop goes on with that delegate and
                                // skips the stack; otherwise the next node comes from L0.f.f on
                                // the stack, and the inner loop ends once that yields null.
                                if (i == 1) {
                                    continue
                                }
                            }
                            current = L0.f.f(stack)
                        }
                    }
                    node = node.e
                }
            }
        }
        10 -> {
            val m2 = target as L0.L_2
            val ox = m2.a().k
            var owner = ox?.h
            if (owner == null) { owner = (L0.f.C(m2.a_3) as M0.v_2).placementScope }
            val item = argument as L0.J_2
            val layerBlock = item.A; val position = item.B; val zIndex = item.C
            // A null layerBlock picks the three-argument call; otherwise the block is passed as a
            // fourth argument.
            if (layerBlock == null) {
                J0.P_2.e(m2.a(), position, zIndex)
            } else J0.P_2.l(m2.a(), position, zIndex, layerBlock)
        }
        11 -> (target as L0.Y).F0(argument as w0.p_2)
        12 -> {
            val box = target as (Any?) -> Unit
            val ref = argument as Ref.ObjectRef<Any?>
            box.invoke(ref.element)
        }
        13 -> {
            val t = target as AuthViewModel
            val ui = argument as MutableState<Boolean>
            // Reassigns uiState with a copy of its current value, then sets the argument flag to
            // true.
            t.uiState.value = t.uiState.value.copy()
            ui.value = true
        }
        14 -> {
            val container = target as AuthFormState
            // The callback runs only when the form is not busy; otherwise the call is dropped.
            if (!container.isBusy) { (argument as () -> Unit).invoke(); }
        }
        15 -> {
            val m3 = target as M0.v_2
            val child = argument as i1.h_2
            // The layoutNode removed from holderToLayoutNode is the key then dropped from
            // layoutNodeToHolder, so both maps lose the entry together.
            m3.androidViewsHandler.removeViewInLayout(child)
            val layoutNodeToHolder = m3.androidViewsHandler.layoutNodeToHolder
            val layoutNode = m3.androidViewsHandler.holderToLayoutNode.remove(child)
            layoutNodeToHolder.remove(layoutNode)
            child.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        }
        16 -> {
            val d10 = target as M0.J0_2
            val p11 = d10.e; val p21 = d10.f
            val c1 = d10.c; val c2 = d10.d
            // Each delta is the current reading minus the cached c or d, and a missing value gives
            // 0. Example: cached c=10f and a reading of 12f give z=2f, so the update below runs.
            val z = if (p11 != null && c1 != null) ((p11.a.invoke() as Number).toFloat() - c1) else 0f
            val y = if (p21 != null && c2 != null) ((p21.a.invoke() as Number).toFloat() - c2) else 0f
            if (z != 0f || y != 0f) {
                val p = argument as M0.I_2
                val id = p.H(d10.a)
                val focusedState = p.s()[p.m] as M0.K0_2?
                if (focusedState != null) try { p.n?.setBoundsInScreen(p.i(focusedState)) } catch (e: IllegalStateException) {}
                p.d.invalidate()
                val movedState = p.s()[id] as M0.K0_2?
                val info = movedState?.a
                if (info != null) {
                    val rendered = info.c
                    if (rendered != null) {
                        // p11 and p21 are stored under id in p and q before C is called with
                        // rendered.
                        if (p11 != null) p.p[id] = p11; if (p21 != null) p.q[id] = p21
                        p.C(rendered)
                    }
                }
            }
            // The cache is refreshed on every call, whether or not an update ran, so the next
            // delta starts from this reading; a call with empty caches only fills them.
            if (p11 != null) d10.c = p11.a.invoke() as Float; if (p21 != null) d10.d = p21.a.invoke() as Float
        }
        17 -> {
            val target = target as M1.e_2
            val event = argument as F1.n_2
            // Modes 17 to 20 only post work to target.d(), wrapping target and argument with tags
            // 13, 14 and 15, or M1.b_2 with 1.
            target.d().execute(B6.b_2(13, target, event))
        }
        18 -> {
            val target = target as M1.e_2
            val key = argument as Ref.ObjectRef<Any?>
            target.d().execute(B6.b_2(14, target, key))
        }
        19 -> {
            val target = target as M1.e_2
            val modal = argument as G1.c_2
            target.d().execute(M1.b_2(target, modal, 1))
        }
        20 -> {
            val target = target as M1.e_2
            val current = argument as G1.b_2
            target.d().execute(B6.b_2(15, target, current))
        }
        21 -> {
            val id = (argument as CampaignComponent.Location).id
            (target as (String) -> Unit).invoke(id)
        }
        22 -> {
            val option = argument as CampaignComponent.OptionChoice
            (target as (String) -> Unit).invoke(option.id)
        }
        23 -> {
            // The State is read once, and the same snapshot goes both to G0.y_2 and into the
            // returned O.m_2.
            val current = (target as State<O.k>).value
            val data = argument as O.D_2
            return O.m_2(data, current, G0.y_2(data.a_3.f.value as Y6.g_2, current))
        }
        24 -> {
            val tag = argument as TagItem
            (target as (String) -> Unit).invoke(tag.id)
        }
        25 -> {
            val tag = argument as TagPick
            (target as (String) -> Unit).invoke(tag.id)
        }
        26 -> {
            val self = target as ItemActions
            val item = argument as Item
            val entry = item.fileId
            // Eviction is skipped when the item has no fileId or the repository has no offline
            // cache.
            if (entry != null) self.repository.offlineCache?.evict(entry)
        }
        27 -> {
            val current = (target as State<Q.n_2>).value
            val data = argument as Q.z
            // Like mode 23 this returns the built object; argument must also be a Q.B_2 or the
            // cast fails.
            return Q.o_2(data as Q.B_2, current, G0.y_2((data.e.f as P.z).value as Y6.g_2, current))
        }
        28 -> {
            val tag = (argument as PickPersonItem).tag
            (target as (String) -> Unit).invoke(tag)
        }
        else -> { val value = target as Double?; if (value != null) (argument as (Double) -> Unit).invoke(value) }
    }
        // Every branch but 23 and 27 ends here; modes outside 0 to 28 come through the else
        // branch, which calls the callback only for a non-null Double target.
        return Unit
}
}
