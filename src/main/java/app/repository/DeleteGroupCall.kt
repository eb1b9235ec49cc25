package app.repository

import app.api.CrewApi
import com.elroria.app.data.DeleteGroupBody

class DeleteGroupCall(
    private val groupId: String,
    private val itemsMode: String,
    private val filesMode: String?,
) {
    /**
     * itemsMode is always sent, and filesMode may be null.
     */
    suspend operator fun invoke(api: CrewApi) =
        api.deleteGroup(groupId, DeleteGroupBody(itemsMode, filesMode))
}
