/*
 * Binds a group id and a ready expense body, then sends both through whichever CrewApi invokes it.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateExpenseBody

class CreateExpenseCall(private val groupId: String, private val body: CreateExpenseBody) {
    suspend operator fun invoke(scope: CrewApi) = scope.createExpense(groupId, body)
}
