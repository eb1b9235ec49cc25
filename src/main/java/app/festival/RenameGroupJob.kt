/*
 * Renames the view model's group through the repository while isRenaming is true. On success it
 * broadcasts an analytics event and refreshes groups, and on failure it stores an error message.
 */
package app.festival

import app.analytics.AnalyticsHub

class RenameGroupJob(
    private val viewModel: GroupViewModel,
    private val newName: String,
) {
    suspend fun run() {
        viewModel.setError(null)
        viewModel.isRenaming.value = true
        try {
            val renameResult = runCatching {
                viewModel.repository.renameGroup(viewModel.groupId, newName)
            }
            renameResult.fold(
                onSuccess = {
                    AnalyticsHub.broadcastEvent(
                        eventName = "group_renamed",
                        eventAttributes = mapOf("group_id" to viewModel.groupId),
                    )
                    runCatching { viewModel.repository.loadGroups() } // refresh; a failure here is ignored
                },
                onFailure = { throwable ->
                    viewModel.setError(errorMessageFor(throwable))
                },
            )
        } finally {
            // The flag is reset in finally, so it clears even when the block throws or is
            // cancelled.
            viewModel.isRenaming.value = false
        }
    }
}
