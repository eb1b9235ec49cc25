package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.UpdatePersonalExpenseBody

/**
 * Replays a queued personal-expense update. The mutation's id selects the expense, and its stored
 * payload becomes the body.
 */
class UpdatePersonalExpenseRequest(
    private val request: QueuedMutation,
    private val client: ApiService,
) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.updatePersonalExpense(
            request.id,
            // The queued payload is decoded back into the request body.
            client.network.json.a(request.payload, UpdatePersonalExpenseBody.serializer()),
        )
}
