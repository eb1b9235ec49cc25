/*
 * Calls unshareItem with the queued mutation's id and discards whatever the call returns.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation

class FetchByRequest(private val request: QueuedMutation) : ApiCall<Unit> {
    override suspend fun CrewApi.execute() { unshareItem(request.id) }
}
