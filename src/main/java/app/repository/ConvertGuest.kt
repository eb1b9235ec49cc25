/*
 * Converts the guest account by sending the session's guest id in the request body; the id is
 * fetched or created when the call runs.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.GuestConvertBody
import kotlinx.serialization.json.JsonObject

class ConvertGuest(private val session: GuestIdentity) : ApiCall<JsonObject> {
    override suspend fun CrewApi.execute() = run {
        val body = GuestConvertBody(session.getOrCreateGuestId())
        convertGuestAccount(body)
    }
}
