/*
 * Draws items as a column of rows, each built by itemToggleRow with ScheduleItemContent as its
 * body. The caller's callbacks, zone and source values pass straight through to every row. When
 * selectedItemId is set, a SectionHeader goes before the row at that position, and dividers
 * separate the other rows.
 */
package app.tasks

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.elroria.app.data.Item
import java.time.ZoneId

@Composable
internal fun EventItemList(
    items: List<Item>,
    selectedItemId: Int?,
    occurrenceMonthKey: String,
    onOpenMenu: (Item) -> Unit,
    onToggle: (Item) -> Unit,
    onItemAction: (Item) -> Unit,
    sourceSection: Long,
    sourceTitle: String,
    onEdit: (Item) -> Unit,
    zoneId: ZoneId
) {
    Column {
        items.forEachIndexed { index, item ->
            if (selectedItemId != null && index == selectedItemId) {
                SectionHeader()
            }
            // No divider directly below the header
            if (index > 0 && (selectedItemId == null || index != selectedItemId)) {
                HorizontalDivider()
            }
            // The openMenu handed to the trailing lambda comes from itemToggleRow and is forwarded
            // to the body.
            itemToggleRow(
                item = item,
                occurrenceMonthKey = occurrenceMonthKey,
                onOpenMenu = onOpenMenu,
                onToggle = onToggle,
                onItemAction = onItemAction
            ) { openMenu ->
                ScheduleItemContent(
                    openMenu = openMenu,
                    item = item,
                    sourceSection = sourceSection,
                    sourceTitle = sourceTitle,
                    onOpenMenu = onOpenMenu,
                    onEdit = onEdit,
                    zoneId = zoneId
                )
            }
        }
    }
}
