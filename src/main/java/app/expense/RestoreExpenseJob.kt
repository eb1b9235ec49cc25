package app.expense

import app.analytics.AnalyticsHub
import app.repository.FetchSettingsAction
import com.elroria.app.data.DeletedExpense
import com.elroria.app.data.ExpenseDetail

/**
 * Restores a deleted expense, drops it from [ExpenseViewModel.deletedExpenses] and refreshes the view model.
 * A failed restore is reported through [ExpenseViewModel.errors].
 */
internal class RestoreExpenseJob(
    private val viewModel2: ExpenseViewModel,
    private val onDone: kotlin.jvm.functions.Function0<kotlin.Unit>,
    private val expenseId: String,
) {
    suspend fun run() {
        viewModel2.isRestoring.value = true
        runCatching {
            // A result that is not an ExpenseDetail fails the cast and is posted to errors like a
            // request failure.
            viewModel2.repository.requests.execute(FetchSettingsAction(expenseId, null)) as ExpenseDetail
        }.onSuccess {
            AnalyticsHub.broadcastEvent("expense_restored", emptyMap())
            // Removes every entry with this id.
            viewModel2.deletedExpenses.value = (viewModel2.deletedExpenses.value as Iterable<DeletedExpense>).filter { it.id != expenseId }
            runCatching { viewModel2.reloadRestored() }
            // A throw here skips clearing isRestoring and calling onDone; a reloadRestored failure
            // above does not.
            viewModel2.refresh()
        }.onFailure { e ->
            viewModel2.errors.post(e.message)
        }
        viewModel2.isRestoring.value = false
        onDone.invoke()
    }
}
