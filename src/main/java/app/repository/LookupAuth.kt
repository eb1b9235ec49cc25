/*
 * Wraps the lookup key in an AuthLookupBody, posts it to lookupAuth and returns the parsed
 * response.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.AuthLookupBody

class LookupAuth(private val lookupKey: String) : ApiCall<com.elroria.app.data.AuthLookupResponse> {
    override suspend fun CrewApi.execute() = run {
        val body = AuthLookupBody(lookupKey)
        lookupAuth(body)
    }
}
