/*
 * Invokes the API's reject-join-request call for the held group and item ids.
 */
package app.repository

import app.api.CrewApi

class PatchItemRequest(private val groupId: String, private val itemId: String) {
    suspend operator fun invoke(api: CrewApi) = api.rejectJoinRequest(groupId, itemId)
}
