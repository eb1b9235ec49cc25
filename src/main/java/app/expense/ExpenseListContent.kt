/*
 * Wraps ExpenseComposables.ExpenseList as composable content, replaying the captured spending,
 * expenses, people, labels, currency, selection and callbacks with the composer it receives.
 */
package app.expense

import androidx.compose.runtime.Composer
import com.elroria.app.data.MySpending
import kotlin.jvm.internal.Lambda

class ExpenseListContent(
    private val spending: MySpending,
    private val expenses: ArrayList<Expense>,
    private val people: ArrayList<PickPerson>,
    private val labels: Map<*, *>,
    private val currency: String,
    private val selectedIds: Set<*>,
    private val onSelect: ExpenseSelectCallback,
    private val onDismiss: (String) -> Unit,
    private val flags: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // The p1 argument is ignored; only the stored flags, with the lowest bit set, reach the
        // list.
        ExpenseComposables.ExpenseList(
            spending, expenses, people, labels, currency, selectedIds, onSelect, onDismiss,
            p0, e0.s_2.Z(flags or 1)
        )
    }
}
