package app.expense

import app.api.ApiException
import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.UpdatePersonalExpenseBody
import kotlinx.coroutines.CancellationException

internal class PersonalExpenseSaver(private val filterController: FilterController, private val label: String, private val expense: PersonalExpense, private val participants: List<String>) {
    // Failures of either step are captured; the refresh runs regardless, then a failed save's message is shown.
    suspend operator fun invoke() {
        val saved = runCatching {
            filterController.api.updatePersonalExpense(label, UpdatePersonalExpenseBody(expense.title, expense.amount, expense.currency, participants))
        }
        runCatching {
            // Kept in its own runCatching, so a failed save never skips the refresh and a failed
            // refresh is not reported.
            filterController.refreshPersonal()
        }
        saved.onFailure {
            if (it is CancellationException) throw it
            filterController.errorMessage.value = (it as? ApiException)?.error?.message ?: it.message
        }
    }

}
