/*
 * Composes one row of a lazy expense list from the id stored at the given index. The selected and
 * recent flags come from testing that id against two id-set states, and the editing flag comes
 * from editMode. All three go, with three callbacks, to ExpenseComposables.ExpenseRowWithActions.
 * Only the ToggleAction is created conditionally; RowAction and the G.i_2 action are built on
 * every call.
 */
package app.expense

import androidx.compose.foundation.lazy.LazyItemScope
import app.actions.RowAction
import app.list.ToggleAction
import app.model.GroupInfo
import app.repository.ExpenseRepository

class ExpenseRowContent2(
    private val items: List<*>,
    private val repository: ExpenseRepository,
    private val group: GroupInfo?,
    private val selectedIds: e0.W_2,
    private val recentIds: e0.W_2,
    private val editMode: e0.W_2,
    private val activeState: e0.W_2,
    private val viewModel: FilterController,
    private val groupId: String,
    private val currency: String,
    private val nameState: e0.W_2,
    private val title: String,
) : (LazyItemScope, Int, e0.r_2, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: e0.r_2, changed: Int) {
        // Adds 4 or 2 depending on composer.h(itemScope), but only when changed carries none of
        // the 0xe bits; otherwise changed is taken as is.
        val dirty: Int = if ((changed and 0xe) == 0) {
            (if (composer.h(itemScope)) 4 else 2) or changed
        } else {
            changed
        }
        val withIndex = if ((changed and 0x70) == 0) dirty or (if (composer.f(index)) 32 else 16) else dirty
        // 146 is 2 plus 16 plus 128, all inside the 0x2db mask, so V() replaces the body only for
        // that exact bit pattern and only when composer.H() is true.
        if ((withIndex and 0x2db) == 146 && composer.H()) {
            composer.V()
        } else {
            val id = items[index] as String
            composer.b0(2118989495)
            val selected = ((selectedIds as e0.Q0_2).value as Set<String>).contains(id)
            val recent = ((recentIds as e0.Q0_2).value as Set<String>).contains(id)
            val hasGroup = group != null
            val editing = (editMode as e0.Q0_2).value as Boolean
            composer.b0(345458474)
            val idChanged = composer.h(id)
            var remembered = composer.Q()
            // A new ToggleAction(2, activeState, id) is stored only when h reports the id or Q
            // returns the e0.m_2.a marker; otherwise the stored instance is reused.
            if (idChanged || remembered == e0.m_2.a) {
                remembered = ToggleAction(2, activeState, id)
                composer.n0(remembered)
            }
            val action = remembered as () -> Unit
            composer.u(false)
            val rowAction = RowAction(viewModel, groupId, id, currency, nameState, 6)
            val secondaryAction = G.i_2(viewModel, id, title, 16)
            ExpenseComposables.ExpenseRowWithActions(
                repository, id, selected, recent, hasGroup, editing, action, rowAction, secondaryAction, composer, 8,
            )
            composer.u(false)
        }
    }
}
