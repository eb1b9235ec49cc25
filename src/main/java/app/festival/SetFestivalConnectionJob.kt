/*
 * Links or unlinks one festival for the view model's group and marks that festival id as pending
 * while the request runs. On success it broadcasts a connected or disconnected event and reloads
 * the festival list, which in turn updates linkedFestival. On failure it stores an error message.
 */
package app.festival

import app.analytics.AnalyticsHub

class SetFestivalConnectionJob(
    private val viewModel: GroupViewModel,
    private val festivalId: String,
    private val isConnected: Boolean,
) {
    suspend fun run() {
        viewModel.pendingFestivalId.value = festivalId
        viewModel.setError(null)
        val result = runCatching {
            if (isConnected) {
                viewModel.repository.connectFestival(viewModel.groupId, festivalId)
            } else {
                viewModel.repository.disconnectFestival(viewModel.groupId, festivalId)
            }
        }
        result.fold(
            onSuccess = {
                AnalyticsHub.broadcastEvent(
                    eventName = if (isConnected) "festival_connected" else "festival_disconnected",
                    eventAttributes = mapOf("group_id" to viewModel.groupId, "festival_id" to festivalId),
                )
                runCatching { viewModel.repository.fetchFestivals(viewModel.groupId) }
                    .onSuccess { viewModel.festivals.value = it }
            },
            onFailure = { throwable ->
                viewModel.setError(errorMessageFor(throwable))
            },
        )
        // This is cleared after either outcome, so the festival stops showing as pending.
        viewModel.pendingFestivalId.value = null
    }
}
