/*
 * Sets one member's role in a group, sending the role wrapped in a request body.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.SetMemberRoleBody

class SetMemberRoleRequest(private val groupId: String, private val memberId: String, private val role: String) {
    suspend operator fun invoke(api: CrewApi) = api.setMemberRole(groupId, memberId, SetMemberRoleBody(role))
}
