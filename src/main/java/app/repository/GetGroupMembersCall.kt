/*
 * Loads a group's members from CrewApi, returning only the members list.
 */
package app.repository

import app.api.CrewApi

class GetGroupMembersCall(private val groupId: String) {

    suspend operator fun invoke(api: CrewApi) =
        api.getGroupMembers(groupId).members
}
