package app.repository

import app.api.CrewApi
import com.elroria.app.data.DeleteGroupBody

class DeleteGroupCall(
    private val groupId: String,
    private val reason: String,
    private val userNote: String?,
) {
    /**
     * reason is always sent, and userNote may be null.
     */
    suspend operator fun invoke(api: CrewApi) =
        api.deleteGroup(groupId, DeleteGroupBody(reason, userNote))
}
