package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation

/**
 * Deletes the personal expense whose id comes from the queued mutation. Its payload is never read.
 */
class GetByIdRequest(private val request: QueuedMutation) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.deletePersonalExpense(request.id)
}
