/*
 * Replays a queued edit to a personal expense and returns the updated expense as received.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.UpdatePersonalExpenseBody

class UpdatePersonalExpenseRequest(
    private val request: QueuedMutation,
    private val client: ExpenseRepository,
) : CrewApiCall<com.elroria.app.data.PersonalExpense> {
    /**
     * The mutation's id names the expense, and a payload that fails to decode throws before
     * updatePersonalExpense is called.
     */
    override suspend fun invoke(receiver: CrewApi): com.elroria.app.data.PersonalExpense =
        receiver.updatePersonalExpense(
            request.id,
            // The queued payload is decoded back into the request body.
            client.apiClient.json.decodeFromString(UpdatePersonalExpenseBody.serializer(), request.payloadJson),
        )
}
