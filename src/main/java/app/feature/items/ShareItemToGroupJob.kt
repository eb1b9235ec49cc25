/*
 * Applies an item's group sharing, unsharing it when the set is empty, then broadcasts the
 * resulting shared flag and group count.
 */
package app.feature.items

import app.analytics.AnalyticsHub
import com.elroria.app.data.Item

/** Owning [ViewModel]: [LocationFormViewModel]. */
internal suspend fun shareItemToGroupJob(viewModel: LocationFormViewModel, item: Item, groups: Set<String>) {
    if (groups.isEmpty()) {
        viewModel.repository.unshareItem(item.id)
    } else {
        // Calls run one by one; a failure stops the later groups and skips the broadcast.
        groups.forEach { groupId -> viewModel.repository.shareItemToGroup(item.id, groupId) }
    }
    AnalyticsHub.broadcastEvent(
        "item_share_changed",
        mapOf(
            Pair("item_type", item.type),
            Pair("shared_to_group", groups.isNotEmpty().toString()),
            Pair("group_count", groups.size.toString())
        )
    )
}
