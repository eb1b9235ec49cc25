/*
 * Sends a personal-expense update call, built from the constructor values, through the view
 * model's repository API when invoked.
 */
package app.expense

import app.repository.UpdatePersonalExpenseCall

class CreateExpenseCoroutine(
    val amount: Double, val viewModel: ExpenseViewModel, val title: String, val date: String,
    val currency: String, val notes: String, val tags: List<String>?,
) {
    suspend operator fun invoke() {
        viewModel.repository.api.execute(
            UpdatePersonalExpenseCall(title, date, amount, currency, tags, notes, null)
        )
    }
}
