package app.repository

import app.api.CrewApi
import com.elroria.app.data.Group
import com.elroria.app.data.RenameGroupBody

/**
 * Renames the given group, sending the new name as a [RenameGroupBody].
 */
class RenameGroupJob(
    private val groupId: String,
    private val newName: String,
) {

    /**
     * The new name travels in the request body, while groupId is passed separately.
     */
    suspend operator fun CrewApi.invoke(): Group =
        renameGroup(groupId, RenameGroupBody(newName))
}
