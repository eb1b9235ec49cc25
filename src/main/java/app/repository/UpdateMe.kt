/*
 * Sends value as avatarFileId through updateMe and returns the resulting User.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.UpdateMeBody

class UpdateMe(private val value: String) : ApiCall<com.elroria.app.data.User> {
    override suspend fun CrewApi.execute() = updateMe(UpdateMeBody(avatarFileId = value))
}
