/*
 * Replays a queued expense creation: the stored JSON payload is decoded into a body, which is then
 * created under the given group.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.CreateExpenseBody

class CreateExpenseFromJsonCall(private val groupId: String, private val service: ExpenseRepository, private val request: QueuedMutation) {
    suspend operator fun invoke(scope: CrewApi) = run {
        // Decoding uses the repository's configured Json, so a malformed payload throws here,
        // before any request is sent.
        val body = service.apiClient.json.decodeFromString(CreateExpenseBody.serializer(), request.payloadJson)
        scope.createExpense(groupId, body)
    }
}
