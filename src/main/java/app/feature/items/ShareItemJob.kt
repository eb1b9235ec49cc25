/*
 * Unshares an item through the repository, then broadcasts item_share_changed with shared_to_group
 * false and group_count 0.
 */
package app.feature.items

import app.analytics.AnalyticsHub
import com.elroria.app.data.Item

/** Owning [ViewModel]: [LocationFormViewModel]. */
internal suspend fun shareItemJob(viewModel: LocationFormViewModel, item: Item) {
    viewModel.repository.unshareItem(item.id)
    // Not sent if unshareItem throws.
    AnalyticsHub.broadcastEvent(
        "item_share_changed",
        mapOf(Pair("item_type", item.type), Pair("shared_to_group", "false"), Pair("group_count", "0"))
    )
}
