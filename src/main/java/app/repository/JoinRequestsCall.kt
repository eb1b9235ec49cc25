/*
 * Fetches a group's join requests and returns only the response's requests list.
 */
package app.repository

import app.api.CrewApi

class JoinRequestsCall(private val groupId: String) {
    suspend operator fun invoke(scope: CrewApi) = scope.getJoinRequests(groupId).requests
}
