/*
 * Wraps addGroupFestival as an ApiCall, passing both stored strings and returning the raw Retrofit
 * response.
 */
package app.repository

import app.api.CrewApi

class CallWithPair(private val first: String, private val second: String) : ApiCall<retrofit2.Response<Unit>> {
    override suspend fun CrewApi.execute() = addGroupFestival(first, second)
}
