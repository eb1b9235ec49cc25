/*
 * Sends a RemoveExpenseTask for expenseId, with a null second argument, to the executor of the
 * FilterController's repository.
 */
package app.expense

import app.repository.RemoveExpenseTask

class RemoveExpenseCoroutine(
    private val viewModel: FilterController,
    private val expenseId: String,
) {
    suspend operator fun invoke() {
        val repository = viewModel.repository
        repository.executor.execute(RemoveExpenseTask(expenseId, null))
    }
}
