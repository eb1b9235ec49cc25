/*
 * Sends an invite code, unchanged, as a join body.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.JoinGroupBody

class JoinGroupCall(private val inviteCode: String) {
    suspend operator fun invoke(scope: CrewApi) = scope.joinGroup(JoinGroupBody(inviteCode))
}
