package app.repository

import app.api.CrewApi
import com.elroria.app.data.GuestConvertBody

class ConvertGuest(private val session: GuestIdentity) : ApiCall<Unit> {
    override suspend fun CrewApi.execute() = run {
        // The guest id is read when the call executes, not at construction.
        val body = GuestConvertBody(session.getOrCreateGuestId())
        convertGuestAccount(body)
    }
}
