/*
 * Replays a queued delete: the mutation's own id selects the expense, and its payload only
 * supplies the delete body.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.DeleteExpenseBody

class DeleteExpenseCall(private val request: QueuedMutation, private val service: ExpenseRepository) {
    suspend operator fun invoke(scope: CrewApi) = run {
        // An unreadable payload falls back to an empty delete body.
        val body = runCatching { service.client.json.a(request.payloadJson, DeleteExpenseBody.serializer()) }
            .getOrElse { DeleteExpenseBody(null) }
        // The expense id comes from the queued mutation itself, not from the decoded body.
        scope.deleteExpense(request.id, body)
    }
}
