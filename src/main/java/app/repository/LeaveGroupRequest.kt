package app.repository

import app.api.CrewApi
import com.elroria.app.data.LeaveGroupBody
import com.elroria.app.data.OwnedItemsDisposition

class LeaveGroupRequest(
    private val groupId: String,
    private val disposition: String,
    private val note: String,
) : CrewApiCall<String> {
    /**
     * The disposition string is wrapped in OwnedItemsDisposition and sent with the note. The group
     * id is passed separately.
     */
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.leaveGroup(groupId, LeaveGroupBody(
            ownedItemsDisposition = OwnedItemsDisposition(disposition),
            note = note,
        ))
}
