/*
 * Connects to a festival by value and returns the server's connection response.
 */
package app.repository

import app.api.CrewApi

class FetchValue(private val value: String) : ApiCall<com.elroria.app.data.FestivalConnectionResponse> {
    override suspend fun CrewApi.execute() = connectFestival(value)
}
