/*
 * Draws one AiCard as a timeline row with four parts: a leading selection toggle or type icon, the
 * title, an optional subtitle chosen by card type, and an optional status caption. When
 * highlighted, it also shows a trailing open icon. The composable holds no state, so the caller
 * owns checked and gets changes back through onToggle. Taps on the content area reach onExpand
 * only when highlighted, while the toggle box handles its own taps separately.
 */
package app.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.ui.AccentColor
import app.ui.ItemDimens
import app.ui.ItemTextStyles
import app.ui.OpenIcon
import app.ui.SymbolCatalog
import app.ai.Formatting.formatAmount
import app.ai.Formatting.formatDateTime
import app.settings.LocalizedString as UiText
import app.settings.stringResource as stringOf

@Composable
internal fun TimelineItemContent(
    item: AiCard,
    selectable: Boolean,
    checked: Boolean,
    highlighted: Boolean,
    strikeThrough: Boolean,
    onToggle: (Boolean) -> Unit,
    onExpand: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(ItemDimens.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In selection mode the leading slot is a 28dp tap target that passes the inverse of
        // checked to onToggle. The icon flips only after the caller feeds the new value back as
        // checked.
        if (selectable) {
            Box(
                modifier = Modifier.size(28.dp).clickable { onToggle(!checked) },
                contentAlignment = Alignment.Center,
            ) {
                // A checked row shows the catalog's primary symbol in AccentColor, and an
                // unchecked row shows an empty circle in onSurfaceVariant.
                Icon(
                    imageVector = if (checked) SymbolCatalog.primarySymbol() else Icons.Outlined.RadioButtonUnchecked,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = if (checked) AccentColor else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            // Outside selection mode the icon is picked by an exact, case-sensitive match on
            // item.type. Any other string, such as "Task", falls through to the default icon.
            Icon(
                imageVector = when (item.type) {
                    "task" -> AiIcons.taskIcon()
                    "expense" -> ChatFormatting.expenseIcon()
                    "document" -> AiIcons.documentIcon()
                    "contact" -> Icons.Filled.AccountCircle
                    "event" -> Icons.Filled.Event
                    "location" -> AiIcons.locationIcon()
                    "folder" -> AiIcons.folderIcon()
                    else -> AiIcons.defaultIcon()
                },
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = AccentColor,
            )
        }
        Spacer(modifier = Modifier.size(ItemDimens.spacing))
        // weight(1f) gives this row all the width left after the leading slot and spacer. The
        // clickable is attached only when highlighted, so other rows ignore taps here.
        Row(
            modifier = Modifier.weight(1f).then(if (highlighted) Modifier.clickable { onExpand() } else Modifier),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The column's own weight pushes the optional open icon to the far edge.
            Column(modifier = Modifier.weight(1f)) {
                // The line-through needs both strikeThrough and checked. For example,
                // strikeThrough true with checked false leaves the title plain.
                Text(
                    text = item.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    textDecoration = if (strikeThrough && checked) TextDecoration.LineThrough else null,
                    maxLines = 2,
                    style = ItemTextStyles.title,
                )
                // Secondary line depends on the card type
                val sub = when (item.type) {
                    "task" -> formatDateTime(item.remindAt)
                    "expense" -> item.amount?.let { formatAmount(item.currency, it.toDouble()) }
                    "location" -> item.place
                    "event" -> formatDateTime(item.eventAt) ?: item.place
                    else -> null
                }
                // sub is null for types without a secondary line and for an expense with no
                // amount. It is also null for a task when formatDateTime returns null. An event
                // uses place when its formatted time is null.
                if (sub != null) {
                    Text(
                        text = sub,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = ItemTextStyles.subtitle,
                    )
                }
                // Only these three intent values produce a status caption. Any other intent, or a
                // null one, shows nothing.
                val statusText: UiText? = when (item.intent) {
                    "created" -> StatusCreatedText
                    "updated" -> StatusUpdatedText
                    "completed" -> StatusCompletedText
                    else -> null
                }
                if (statusText != null) {
                    Text(
                        text = stringOf(statusText),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = ItemTextStyles.caption.copy(fontWeight = FontWeight.Medium),
                    )
                }
            }
            // The trailing icon appears under the same condition that makes the content area
            // clickable, so it marks rows that expand on tap.
            if (highlighted) {
                Icon(
                    imageVector = OpenIcon,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
