package app.expense

import app.analytics.AnalyticsHub
import com.elroria.app.data.ExpenseDetail

/**
 * Restores a deleted expense, drops it from [ExpenseViewModel.deletedExpenses] and refreshes the view model.
 * A failed restore is reported through [ExpenseViewModel.errorMessage].
 */
internal class RestoreExpenseJob(
    private val viewModel: ExpenseViewModel,
    private val onDone: () -> Unit,
    private val expenseId: String,
) {
    suspend fun run() {
        viewModel.isRestoring.value = true
        runCatching {
            viewModel.repository.restoreExpense(expenseId, viewModel.groupId)
        }.onSuccess {
            AnalyticsHub.broadcastEvent("expense_restored", emptyMap())
            // Removes every entry with this id.
            viewModel.deletedExpenses.value = viewModel.deletedExpenses.value.filter { it.id != expenseId }
            runCatching { viewModel.reloadRestored() }
            // A throw here skips clearing isRestoring and calling onDone; a reloadRestored failure
            // above does not.
            viewModel.refresh()
        }.onFailure { e ->
            viewModel.errorMessage.value = e.message
        }
        viewModel.isRestoring.value = false
        onDone.invoke()
    }
}
