package app.expense

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Launches the job for the expense [id] in the view model's scope. */
internal suspend fun DeleteExpenseTrigger(viewModel: ExpenseViewModel, id: String) {
    // The launch returns at once, and the job outlives this call.
    viewModel.viewModelScope.launch { ListLoader(viewModel, id) }
}
