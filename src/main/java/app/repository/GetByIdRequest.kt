/*
 * Deletes the personal expense whose id the queued mutation carries and returns the raw response.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import retrofit2.Response

class GetByIdRequest(private val request: QueuedMutation) : CrewApiCall<Response<Unit>> {
    override suspend fun invoke(receiver: CrewApi): Response<Unit> =
        receiver.deletePersonalExpense(request.id)
}
