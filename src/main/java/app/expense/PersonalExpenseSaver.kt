package app.expense

import app.api.PersonalExpenseRequest
import com.elroria.app.data.PersonalExpense

internal class PersonalExpenseSaver(private val filterController: FilterController, private val label: String, private val expense: PersonalExpense, private val participants: List<String>) {
    // Failures of either step are captured and dropped; the refresh runs regardless.
    suspend operator fun invoke() {
        runCatching {
            filterController.api.service.createPersonalExpense(PersonalExpenseRequest(label, expense.title, expense.amount, expense.currency, participants, null, null))
        }
        runCatching {
            // Kept in its own runCatching, so a failed create never skips the refresh and a failed
            // refresh is not reported.
            filterController.refreshPersonal()
        }
    }

}
