/*
 * Wraps a bare group name in a create body and sends it through CrewApi.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateGroupBody

class CreateGroupCall(private val name: String) {
    suspend operator fun invoke(scope: CrewApi) = scope.createGroup(CreateGroupBody(name))
}
