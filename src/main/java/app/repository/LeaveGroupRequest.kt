package app.repository

import app.api.CrewApi
import com.elroria.app.data.LeaveGroupBody
import com.elroria.app.data.OwnedItemsDisposition
import retrofit2.Response

class LeaveGroupRequest(
    private val groupId: String,
    private val disposition: String,
    private val transferOwnerId: String?,
) {
    /**
     * The disposition string is wrapped in OwnedItemsDisposition and sent with the member who takes
     * over as admin, if any. The group id is passed separately.
     */
    suspend operator fun invoke(receiver: CrewApi): Response<Unit> =
        receiver.leaveGroup(groupId, LeaveGroupBody(
            ownedItemsDisposition = OwnedItemsDisposition(disposition),
            transferOwnerId = transferOwnerId,
        ))
}
