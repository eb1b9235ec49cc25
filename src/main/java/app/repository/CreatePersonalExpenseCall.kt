/*
 * Replays a queued personal expense by decoding its stored JSON payload and creating it; unlike
 * group expenses, no group id is needed.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.CreatePersonalExpenseBody

class CreatePersonalExpenseCall(private val request: QueuedMutation, private val service: ExpenseRepository) {
    suspend operator fun invoke(scope: CrewApi) = run {
        // A payload that fails to decode throws here, so the API is never called.
        val body = service.apiClient.json.decodeFromString(CreatePersonalExpenseBody.serializer(), request.payloadJson)
        scope.createPersonalExpense(body)
    }
}
