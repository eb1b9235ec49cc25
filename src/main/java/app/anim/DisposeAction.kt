/*
 * Undoes work done while an effect was active, with one branch per kind and two untyped slots cast
 * to whatever that kind expects. Most branches remove a registration from a collection or
 * unregister a listener. Kind 4 counts users and only detaches the view at zero, and the last
 * branch hands a held value to an optional listener before clearing it.
 */
package app.anim

import H.J_2
import H.N_2
import H.f0_2
import H.g0_2
import H.j0_2
import H.n0_2
import L.m_2
import L.n_2
import L.o_2
import M.k0_2
import M0.S_2
import android.content.Context
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.ui.items.SelectionState
import com.elroria.app.data.Item

class DisposeAction(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : DisposableEffectResult {
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        when (kind) {
            // Removes second from first.a through m.
            0 -> (first as N_2).a.m(second as J_2)
            // Removes the second object from the first object's list i.
            1 -> (first as n0_2).i.remove(second as n0_2)
            2 -> {
                val model = first as n0_2
                // No entry is removed when either the value in b or its key a is null.
                val fInfo = (second as g0_2).b.value as f0_2?
                if (fInfo != null) {
                    val key = fInfo.a
                    if (key != null) {
                        model.h.remove(key)
                    }
                }
            }
            3 -> (first as n0_2).h.remove(second as j0_2)
            4 -> {
                val model = first as k0_2
                // Decrements before comparing, so cleanup runs only when the last user disposes;
                // with t at 2, the first call leaves 1 and does nothing.
                if (--model.t == 0) {
                    val view = second as View
                    z1.D_2.u(view, null)
                    z1.N_2.j(view, null)
                    view.removeOnAttachStateChangeListener(model.u)
                }
            }
            // Unregisters on the application context, so it pairs with a registration made there.
            5 -> (first as Context).applicationContext.unregisterComponentCallbacks(second as S_2)
            6 -> {
                val id = (second as Item).id
                (first as SelectionState).itemBounds.remove(id)
            }
            7 -> (first as P.N_2).c.add(second)
            else -> {
                val state = first as MutableState<Any?>
                val holder = state.value as o_2?
                if (holder != null) {
                    // Only a non-null holder is wrapped and reported, and the state is cleared
                    // even without a listener.
                    val holderCopy = n_2(holder)
                    val listener = second as m_2?
                    listener?.c(holderCopy)
                    state.value = null
                }
            }
        }
    }
}
