package app.documents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.i18n.Strings
import app.i18n.localizedString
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
    /**
     * variant picks the content. Any value above 5 renders the same as 5.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // If the changed flags masked with 0xb equal 2 and the composer allows skipping,
                // the group is skipped and the earlier output stays. Every branch uses this same
                // check.
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A middle dot (U+00B7) separates the localized label from the title.
                    Text("${localizedString(primaryLabelRes)} \u00B7 ${item.title}")
                }
            }

            1 -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text("${localizedString(secondaryLabelRes)} \u00B7 ${item.title}")
                }
            }

            2 -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the exact collection value "documents" picks documentsTitle. Any other
                    // value, null included, gets otherTitle.
                    Text(
                        localizedString(
                            if (item.collection == "documents") Strings.documentsTitle else Strings.otherTitle
                        )
                    )
                }
            }

            3 -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val name = item.name
                    val fileType = item.fileType
                    val colorTag = item.colorTag
                    // Tag color first, then the file type's color, then one derived from the name.
                    val color: Color = colorTag?.let { tagColors[it] }
                        ?: fileType?.let { typeColors[it] }
                        ?: fallbackColor(name)
                    Box(
                        modifier = Modifier.fillMaxSize().background(color, RectangleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        val iconText = item.iconText
                        // Null or whitespace-only iconText counts as absent, so the icon is drawn
                        // instead of text.
                        val text = if (iconText != null && !iconText.isBlank()) iconText else null
                        if (text != null) {
                            Text(text, style = badgeTextStyle)
                        } else {
                            // With a null contentDescription, accessibility services do not
                            // announce this icon.
                            Icon(
                                iconForItem(fileType, name),
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                tint = Color.d,
                            )
                        }
                    }
                }
            }

            4 -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ItemIcon(
                        iconForItem(item.fileType, item.name),
                        ItemIconDefaults.style,
                        tint = itemTint(item),
                    )
                }
            }

            5 -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(item.title)
                }
            }

            else -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(item.title)
                }
            }
        }
    }
}
