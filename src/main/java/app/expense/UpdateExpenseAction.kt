package app.expense

import app.repository.ExpenseRepository
import app.data.RepositoryTask
import com.elroria.app.data.PersonalExpense
import kotlin.jvm.internal.Lambda

/**
 * Applies the edited title, amount and currency to the expense with [expenseId] in the repository
 * and in the screen's list, then drops the id from the screen's editing ids.
 */
class UpdateExpenseAction(
    private val store: PersonalExpensesViewModel,
    private val expenseId: String,
    private val title: String,
    private val amount: Double,
    private val currency: String,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val repository: ExpenseRepository = store.repository
        // Map keeps the list's order and size. Every entry with a matching id is updated. If no id
        // matches, the list's contents stay the same.
        repository.personalExpenses.value = repository.personalExpenses.value.map { expense: PersonalExpense ->
            if (expense.id == expenseId) {
                expense.copy(title = title, amount = amount, currency = currency)
            } else {
                expense
            }
        }
        // The task starts only after the repository list has been replaced.
        repository.launchTask(RepositoryTask(repository, 0))
        store.expenses.value = store.expenses.value.map { expense: PersonalExpense ->
            if (expense.id == expenseId) {
                expense.copy(title = title, amount = amount, currency = currency)
            } else {
                expense
            }
        }
        // Removing an id that is not in the set leaves the set unchanged.
        store.editingIds.value = store.editingIds.value - expenseId
    }
}
