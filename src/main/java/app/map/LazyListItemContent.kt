/*
 * Renders one lazy-list row from an untyped item list, choosing the layout by an integer kind:
 * geocoder result, expense, announcement or string-pair action. The owner constructs it with the
 * list, a click callback and the kind, then invokes it with the item scope and an index. The item
 * at that index is cast to the type for that kind. On click it goes back unchanged through the
 * callback, except for pairs, which report only their first string.
 */
package app.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elroria.app.data.Announcement
import com.elroria.app.data.Expense

class LazyListItemContent(
    private val items: List<Any?>,
    private val onItemClick: (Any?) -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any kind other than 0, 1 or 2 takes the pair branch, so kind and item types must agree
        // or the cast throws ClassCastException. An index outside items throws
        // IndexOutOfBoundsException.
        when (kind) {
            // 0: geocoder search result
            0 -> {
                val d = items[index] as GeoResult
                androidx.compose.foundation.layout.Column(
                    modifier = Modifier.fillMaxWidth().clickable { onItemClick(d) }
                        .padding(horizontal = Spacing.itemHorizontal, vertical = Spacing.itemVertical),
                ) {
                    // A blank name falls back to the address line, so the first line shows something
                    // when only the address line is set.
                    Text(
                        if (d.name.isBlank()) d.line else d.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Skipped when the address line is blank or equals the name, so name and line
                    // both "Main St 1" shows a single line.
                    if (d.line.isNotBlank() && d.line != d.name) Text(
                        d.line,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // 1: expense row
            1 -> {
                val d = items[index] as Expense
                CheckboxRow(
                    text = d.title,
                    accent = ExpenseAccent,
                    details = { ExpenseRowDetails(d) },
                    onClick = { onItemClick(d) },
                )
            }
            // 2: announcement row
            2 -> {
                val d = items[index] as Announcement
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onItemClick(d) }
                        .padding(vertical = Spacing.itemVertical),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        AnnouncementLeadingIcon,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.size(Spacing.itemHorizontal))
                    // weight(1f) gives the text column the width left after the two 22 dp icons
                    // and the spacer, which pushes the trailing icon to the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(d.title, style = ItemTextStyles.title)
                        // The body line is omitted when body is null or only whitespace.
                        d.body?.takeIf { it.isNotBlank() }?.let {
                            Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.body)
                        }
                    }
                    // The leading icon has no content description, so this trailing icon carries
                    // the row's spoken action label.
                    Icon(
                        AnnouncementTrailingIcon,
                        contentDescription = localizedString(StringKey.AnnouncementAction),
                        modifier = Modifier.size(22.dp),
                        tint = IconTint,
                    )
                }
                // The divider sits below the Row, outside its clickable area, and only
                // announcement rows draw one here.
                HorizontalDivider()
            }
            // 3: action row from a string pair; shows the second, reports the first on click
            else -> {
                // Both components are cast to String, so a pair holding anything else throws
                // ClassCastException.
                val (first, second) = items[index] as Pair<*, *>
                val label = first as String
                val value = second as String
                // The row shows the second string, but a click reports the first one.
                ActionText(value, { onItemClick(label) })
            }
        }
    }
}
