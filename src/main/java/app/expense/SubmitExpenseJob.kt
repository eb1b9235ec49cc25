package app.expense

/**
 * Runs the repository load steps while [ExpenseViewModel.isLoading] is set; failures of the steps are ignored.
 * Clears the lists when the repository queue is missing or empty.
 */
internal class SubmitExpenseJob(
    private val viewModel: ExpenseViewModel,
) {
    suspend fun run() {
        viewModel.isLoading.value = true
        try {
            val repository = viewModel.repository
            runCatching { repository.preload() }
            val groupId = viewModel.groupId
            if (groupId == null)
                runCatching { repository.loadPersonal() }
            else {
                runCatching { repository.loadGroup(groupId) }
                // Only the group path refreshes, outside runCatching; a throw skips the queue
                // check, yet finally still clears isLoading.
                viewModel.refresh()
            }
            val queue = viewModel.repository.queue
            // A null queue counts as empty, and all four collections are reset together.
            if (queue == null || queue.isQueueEmpty()) {
                viewModel.expenses.value = emptyList()
                viewModel.filteredExpenses.value = emptyList()
                viewModel.selectedIds.value = emptySet()
                viewModel.expandedIds.value = emptySet()
            }
        } finally {
            viewModel.isLoading.value = false
        }
    }
}
