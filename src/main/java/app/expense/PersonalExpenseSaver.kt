package app.expense

import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.UpdatePersonalExpenseBody

internal class PersonalExpenseSaver(private val filterController: FilterController, private val label: String, private val expense: PersonalExpense, private val participants: List<String>) {
    // Failures of either step are captured and dropped; the refresh runs regardless.
    suspend operator fun invoke() {
        runCatching {
            filterController.api.updatePersonalExpense(label, UpdatePersonalExpenseBody(expense.title, expense.amount, expense.currency, participants))
        }
        runCatching {
            // Kept in its own runCatching, so a failed save never skips the refresh and a failed
            // refresh is not reported.
            filterController.refreshPersonal()
        }
    }

}
