/*
 * Asks CrewApi for the preview of the group behind an invite code.
 */
package app.repository

import app.api.CrewApi

class FetchGroupInfoCall(private val inviteCode: String) {

    suspend operator fun invoke(api: CrewApi) =
        api.getInvitePreview(inviteCode)
}
