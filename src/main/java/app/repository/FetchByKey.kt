package app.repository

import app.api.CrewApi

class FetchByKey(private val value: String) : ApiCall<Unit> {
    /**
     * Passes value unchanged to unsubscribeAnnouncement; the call itself returns Unit.
     */
    override suspend fun CrewApi.execute() = unsubscribeAnnouncement(value)
}
