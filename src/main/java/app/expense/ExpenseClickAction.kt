/*
 * Binds one expense to a click callback as a no-argument action; every kind value calls the
 * callback with that expense.
 */
package app.expense

import com.elroria.app.data.Expense

class ExpenseClickAction(
    private val onClick: (Expense) -> Unit,
    private val expense: Expense,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onClick(expense)
            else -> onClick(expense)
        }
    }
}
