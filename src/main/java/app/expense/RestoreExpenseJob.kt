package app.expense

import app.analytics.AnalyticsHub
import com.elroria.app.data.DeletedExpense
import com.elroria.app.data.ExpenseDetail

/**
 * Restores a deleted expense, drops it from [ExpenseViewModel.deletedExpenses] and refreshes the view model.
 * A failed restore is reported through [ExpenseViewModel.errorMessage].
 */
internal class RestoreExpenseJob(
    private val viewModel2: ExpenseViewModel,
    private val onDone: () -> Unit,
    private val expenseId: String,
) {
    suspend fun run() {
        viewModel2.isRestoring.value = true
        runCatching {
            viewModel2.repository.restoreExpense(expenseId, viewModel2.groupId)
        }.onSuccess {
            AnalyticsHub.broadcastEvent("expense_restored", emptyMap())
            // Removes every entry with this id.
            viewModel2.deletedExpenses.value = (viewModel2.deletedExpenses.value as Iterable<DeletedExpense>).filter { it.id != expenseId }
            runCatching { viewModel2.reloadRestored() }
            // A throw here skips clearing isRestoring and calling onDone; a reloadRestored failure
            // above does not.
            viewModel2.refresh()
        }.onFailure { e ->
            viewModel2.errorMessage.value = e.message
        }
        viewModel2.isRestoring.value = false
        onDone.invoke()
    }
}
