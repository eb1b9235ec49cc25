/*
 * Calls unshareItem with the given id string and returns Unit.
 */
package app.repository

import app.api.CrewApi

class FetchByToken(private val value: String) : ApiCall<Unit> {
    override suspend fun CrewApi.execute() { unshareItem(value) }
}
