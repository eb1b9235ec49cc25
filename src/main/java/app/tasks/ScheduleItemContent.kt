/*
 * Composable that forwards every parameter unchanged to drawItem. It gives EventItemList's row
 * body a single call with the item, its source section and title, callbacks and zone.
 */
package app.tasks

import androidx.compose.runtime.Composable
import com.elroria.app.data.Item
import java.time.ZoneId

@Composable
internal fun ScheduleItemContent(
    openMenu: () -> Unit,
    item: Item,
    sourceSection: Long,
    sourceTitle: String,
    onOpenMenu: (Item) -> Unit,
    onEdit: (Item) -> Unit,
    zoneId: ZoneId,
) {
    drawItem(
        openMenu = openMenu,
        item = item,
        sourceSection = sourceSection,
        sourceTitle = sourceTitle,
        onOpenMenu = onOpenMenu,
        onEdit = onEdit,
        zoneId = zoneId
    )
}
