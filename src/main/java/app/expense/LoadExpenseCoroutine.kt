package app.expense

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Loads the expense in the view model's scope, but only when its id has no
 * entry in [loadedExpenses] yet.
 */
internal suspend fun LoadExpenseCoroutine(
    expenseId: String,
    viewModel: ExpenseViewModel,
    loadedExpenses: State<Map<String, ExpenseState>>,
) {
    // An id already present skips loading. The launch runs in the view model's scope, not the
    // caller's.
    if (!loadedExpenses.value.containsKey(expenseId)) {
        viewModel.viewModelScope.launch { ExpenseDetailLoader2(viewModel, expenseId) }
    }
}
