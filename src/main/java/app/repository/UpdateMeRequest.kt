/*
 * Updates the current user's profile through updateMe and returns the user it sends back.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.UpdateMeBody

class UpdateMeRequest(private val name: String) : CrewApiCall<com.elroria.app.data.User> {
    override suspend fun invoke(receiver: CrewApi): com.elroria.app.data.User = receiver.updateMe(UpdateMeBody(phone = name))
}
