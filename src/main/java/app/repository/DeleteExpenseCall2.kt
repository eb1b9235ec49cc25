/*
 * Deletes an expense in a group through CrewApi.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.DeleteExpenseBody

class DeleteExpenseCall2(
    private val groupId: String,
    private val expenseId: String?,
) {
    /**
     * A null or blank expenseId goes into DeleteExpenseBody as null.
     */
    suspend operator fun invoke(api: CrewApi) =
        api.deleteExpense(groupId, DeleteExpenseBody(expenseId?.takeUnless { it.isBlank() }))
}
