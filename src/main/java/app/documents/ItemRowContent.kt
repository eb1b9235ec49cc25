/*
 * Composable content for one item row, chosen by variant: labelled move-target text (0 and 1), a
 * folder-kind heading (2), a colored badge showing an emoji or an icon (3), a tinted item icon
 * (4), or the plain title. invoke forwards the composer and the changed mask to the content
 * lambda. That lambda reads the item only when it runs, so each call shows the item's current
 * fields.
 */
package app.documents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.settings.StringResources as Strings
import app.settings.stringResource as localizedString
import app.style.itemTint
import app.ui.ItemIcon
import app.ui.ItemIconDefaults
import app.ui.badgeTextStyle
import app.ui.fallbackColor
import app.ui.iconForItem
import app.ui.tagColors
import app.ui.typeColors
import com.elroria.app.data.Item

class ItemRowContent(
    val item: Item,
    val variant: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(composer, changed)
    }

    private val content: @Composable () -> Unit = {
        when (variant) {
            // This produces text such as "Move to · Reports" when the resource reads "Move to" and
            // the title is "Reports"; the separator is a middle dot.
            0 -> {
                Text("${localizedString(primaryLabelRes)} \u00B7 ${item.title}")
            }

            1 -> {
                Text("${localizedString(secondaryLabelRes)} \u00B7 ${item.title}")
            }

            2 -> {
                // Only the exact folder kind "documents" picks documents. Any other value, null
                // included, gets otherTitle.
                Text(
                    localizedString(
                        if (item.folderKind == "documents") Strings.documents else Strings.otherTitle
                    )
                )
            }

            3 -> {
                val name = item.title
                val fileType = item.fileMime
                val colorTag = item.color
                // Tag color first, then the file type's color, then one derived from the name.
                val color: Color = colorTag?.let { tagColors[it] }
                    ?: fileType?.let { typeColors[it] }
                    ?: fallbackColor(name)
                Box(
                    modifier = Modifier.fillMaxSize().background(color, RectangleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    val iconText = item.emoji
                    // A blank emoji such as "  " counts as absent, so the icon is drawn instead of
                    // empty text.
                    val text = if (iconText != null && !iconText.isBlank()) iconText else null
                    if (text != null) {
                        Text(text, style = badgeTextStyle)
                    } else {
                        // The icon is drawn white over the colored box at a fixed 28 dp. With a
                        // null content description, accessibility services skip it.
                        Icon(
                            iconForItem(fileType, name),
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = Color.White,
                        )
                    }
                }
            }

            4 -> {
                // This uses the same iconForItem lookup as the badge, but it is tinted by itemTint
                // instead of being drawn over a background.
                ItemIcon(
                    iconForItem(item.fileMime, item.title),
                    ItemIconDefaults.style,
                    tint = itemTint(item),
                )
            }

            5 -> {
                Text(item.title)
            }

            else -> {
                Text(item.title)
            }
        }
    }
}

/** The label before a move target's name, outside a folder (0) and inside one (1). */
val primaryLabelRes = Strings.moveTo
val secondaryLabelRes = Strings.moveTo
