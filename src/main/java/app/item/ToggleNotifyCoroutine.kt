/*
 * Sets an item's notify flag and broadcasts an analytics event with the type key and new state
 * only if that succeeds; failures are swallowed.
 */
package app.item

import app.analytics.AnalyticsHub
import app.api.ItemType
import app.repository.ExpenseRepository
import com.elroria.app.data.Item

internal suspend fun toggleNotify(
    repository: ExpenseRepository,
    item: Item,
    toggled: Boolean,
    itemType: ItemType,
) {
    val result = runCatching { repository.setNotify(item.id, toggled) }
    if (result.isSuccess) {
        AnalyticsHub.broadcastEvent(
            "item_notify_toggled", mapOf("item_type" to itemType.key, "on" to toggled.toString())
        )
    }
}
