/*
 * Builds a no-argument action that updates a FilterController for one expense id, with kind
 * choosing among four paths. Kind 0 passes two nulls to the repository's setBudget, then feeds the
 * selected set and a budget-prefixed key to H6.H_2.S and hands the result to the state's m. Kinds
 * 1 and 2 rebuild the expense or personal list without that id and update both the selected and
 * recent sets. Other kinds update only the selected set. Each new value is derived from the
 * state's value at invoke time.
 */
package app.expense

import com.elroria.app.data.Expense
import com.elroria.app.data.PersonalExpense

class ExpenseDeleteAction(
    private val viewModel: FilterController,
    private val expenseId: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val repository = viewModel.repository
                repository.setBudget(expenseId, null, null)
                val selected = viewModel.selectedState
                selected.m(null, H6.H_2.S(selected.value as Set<*>, "budget-$expenseId"))
            }
            1 -> {
                val expenses = viewModel.expensesState
                val remaining = ArrayList<Any?>()
                // Keeps each item whose id differs from expenseId; a list entry that is not an
                // Expense throws on the cast.
                for (item in expenses.value as Iterable<*>) {
                    if ((item as Expense).id != expenseId) {
                        remaining.add(item)
                    }
                }
                expenses.m(null, remaining)
                val selected = viewModel.selectedState
                // The selected set goes through H6.H_2.P with the plain id, while the recent set
                // below goes through H6.H_2.S.
                selected.m(null, H6.H_2.P(selected.value as Set<*>, expenseId))
                val recent = viewModel.recentState
                recent.m(null, H6.H_2.S(recent.value as Set<*>, expenseId))
            }
            2 -> {
                val personal = viewModel.personalState
                val remaining = ArrayList<Any?>()
                for (item in personal.value as Iterable<*>) {
                    if ((item as PersonalExpense).id != expenseId) {
                        remaining.add(item)
                    }
                }
                personal.m(null, remaining)
                val selected = viewModel.selectedState
                selected.m(null, H6.H_2.P(selected.value as Set<*>, expenseId))
                val recent = viewModel.recentState
                recent.m(null, H6.H_2.S(recent.value as Set<*>, expenseId))
            }
            else -> {
                val selected = viewModel.selectedState
                selected.m(null, H6.H_2.S(selected.value as Set<*>, expenseId))
            }
        }
    }
}
