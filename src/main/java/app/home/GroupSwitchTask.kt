/*
 * Switches the group, ignoring any failure, sends a group_switched event only on success, and
 * refreshes without forcing either way.
 */
package app.home

import app.analytics.AnalyticsHub

class GroupSwitchTask(
    private val viewModel: MainViewModel,
    private val groupId: String
) {

    suspend fun run() {
        val switchResult = runCatching {
            viewModel.repository.switchGroup(groupId)
        }
        if (switchResult.isSuccess) {
            AnalyticsHub.broadcastEvent("group_switched", mapOf("group_id" to groupId))
        }
        viewModel.refresh(force = false)
    }
}
