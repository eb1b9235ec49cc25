/*
 * Rebuilds a full personal expense body from separate arguments and sends it for one expense id.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.UpdatePersonalExpenseBody

class UpdatePersonalExpenseCall(private val expenseId: String, private val description: String, private val amount: Double, private val category: String, private val participants: List<String>, private val note: String) {
    /**
     * Arguments are passed by position, so their order must match UpdatePersonalExpenseBody's
     * constructor; swapping strings such as category and note still compiles.
     */
    suspend operator fun invoke(scope: CrewApi) = scope.updatePersonalExpense(expenseId, UpdatePersonalExpenseBody(description, amount, category, participants, note))
}
