/*
 * Fetches one expense from the repository and adds it to expenseDetails under its id; a failed
 * fetch leaves the map unchanged.
 */
package app.expense

import kotlinx.coroutines.CoroutineScope

class ExpenseDetailLoader2(private val viewModel: ExpenseViewModel, private val expenseId: String) {

    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching { viewModel.repository.getExpense(expenseId) }
            .onSuccess { detail ->
                viewModel.expenseDetails.value = viewModel.expenseDetails.value + (expenseId to detail)
            }
    }
}
