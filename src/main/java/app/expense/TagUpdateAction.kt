package app.expense

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Tag update callback. Kind 0 updates a group expense's tags; any other kind
 * looks up the personal expense by id and, if found, saves it with the new tags.
 */
internal fun TagUpdateAction(
    viewModel: ExpenseViewModel,
    kind: Int,
): (String, List<String>) -> Unit = { id, tags ->
    when (kind) {
        // Group tags are updated directly, with no lookup of the expense.
        0 -> viewModel.updateExpenseTags(id, tags)
        else -> {
            // Reads the current list. An unknown id is ignored.
            val expense = viewModel.repository.personalExpenses.value.firstOrNull { it.id == id }
            if (expense != null) {
                viewModel.viewModelScope.launch { PersonalExpenseSaver(viewModel, id, expense, tags)() }
            }
        }
    }
}
