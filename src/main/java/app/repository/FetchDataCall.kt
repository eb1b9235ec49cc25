/*
 * Joins a group by sending the invite code to CrewApi.joinGroup.
 */
package app.repository

import app.api.CrewApi

class FetchDataCall(private val inviteCode: String) {

    suspend operator fun invoke(api: CrewApi) =
        api.joinGroup(com.elroria.app.data.JoinGroupBody(inviteCode))
}
