package app.repository

import app.api.CrewApi

class FetchByKey(private val value: String) : ApiCall<retrofit2.Response<Unit>> {
    /**
     * Passes value unchanged to unsubscribeAnnouncement; the call returns the bare response.
     */
    override suspend fun CrewApi.execute() = unsubscribeAnnouncement(value)
}
