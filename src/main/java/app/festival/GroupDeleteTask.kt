/*
 * Deletes the group through the repository while the deleting flag is raised; on success it logs
 * an analytics event and runs onDeleted, and on failure it sets the error message.
 */
package app.festival

import app.analytics.AnalyticsHub
import app.repository.DeleteGroupCall

internal suspend fun GroupViewModel.deleteGroup(
    itemsMode: String,
    filesMode: String?,
    onDeleted: () -> Unit,
) {
    deleting.value = true
    error.value = null
    runCatching {
        repository.callStatus { DeleteGroupCall(groupId, itemsMode, filesMode)(it) }
        // The nested runCatching keeps a failed list reload from turning a completed delete into
        // an error.
        runCatching { repository.loadGroups() }
        repository.clearGroupCache(groupId)
    }.onSuccess {
        AnalyticsHub.broadcastEvent(
            "group_deleted",
            mapOf("group_id" to groupId, "items_mode" to itemsMode, "files_mode" to filesMode.orEmpty())
        )
        onDeleted()
    }.onFailure {
        setError(errorMessageFor(it))
    }
    deleting.value = false
}
