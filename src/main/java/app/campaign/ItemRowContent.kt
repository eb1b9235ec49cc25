/*
 * Draws one of two compact campaign rows, chosen by which constructor built the instance: a price
 * line with a label and a formatted amount, or an item tile with a coloured rounded square and an
 * optional check badge. The tile shows the item's emoji or an icon picked from its file type. Each
 * constructor stores a kind code, the Long in tint and the payload in content. The composable
 * invoke() then switches on kind and casts content back to the type that constructor stored, so
 * the instance is drawn by calling it like a function.
 */
package app.campaign

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderZip
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import app.core.DataStoreFactory
import app.documents.FileTypes
import app.support.CurrencyConverter
import app.ui.CheckboxRow
import app.ui.Corners
import app.ui.Dimens
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import app.util.ContextUtil
import com.elroria.app.data.CampaignComponent.Price
import com.elroria.app.data.Item

class ItemRowContent {

    /**
     * 0 marks a price row and 1 marks an item tile; invoke() draws any value other than 0 as a
     * tile.
     */
    private val kind: Int

    // Amount for a price row, packed background color for an item tile.
    private val tint: Long
    /**
     * Holds a Price when kind is 0 and an Item otherwise; the unchecked casts in invoke() depend
     * on the constructors keeping this pairing.
     */
    private val content: Any

    /**
     * The two constructors take their Long and object arguments in opposite order, so Kotlin picks
     * the overload from the argument types alone.
     */
    constructor(price: Price, amount: Long) {
        kind = 0
        content = price
        tint = amount
    }

    constructor(tint: Long, item: Item) {
        kind = 1
        this.tint = tint
        content = item
    }

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val item = content as Price
                val paddingModifier = Modifier.fillMaxWidth(1.0f).padding(ItemModifiers.rowPadding)
                Row(modifier = paddingModifier, verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 gives the label all width the amount leaves free, so the amount
                    // keeps its natural width and a long label wraps to two lines, then ends in an
                    // ellipsis.
                    Text(
                        item.label,
                        modifier = Modifier.weight(1.0f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = ItemTextStyles.label,
                    )
                    // In a price row tint carries the amount, which is formatted using the price's
                    // own currency.
                    val text = CurrencyConverter.formatCurrency(item.currency, tint)
                    // The "tnum" font feature gives every digit the same width, so amounts in rows
                    // stacked above each other line up.
                    Text(text, style = ItemTextStyles.label.copy(fontFeatureSettings = "tnum"))
                }
            }

            else -> {
                val item = content as Item
                // The outer Box lets the check badge overlay the tile's bottom-end corner without
                // changing the tile's size.
                Box(contentAlignment = Alignment.Center) {
                    val tileModifier = Modifier
                        .size(Dimens.itemIconSize)
                        .clip(RoundedCornerShape(Corners.itemRadius))
                        .background(Color(tint.toULong()))
                    Box(modifier = tileModifier, contentAlignment = Alignment.Center) {
                        // A null or blank emoji falls through to the file-type icon.
                        val emoji = item.emoji?.takeUnless { it.isBlank() }
                        if (emoji != null) {
                            Text(emoji, style = ItemTextStyles.emoji)
                        } else {
                            // Lowercasing makes the MIME checks case-insensitive; a missing MIME
                            // becomes empty, which matches no prefix, so the extension alone
                            // decides.
                            val mime = item.fileMime?.lowercase() ?: ""
                            val ext = FileTypes.normalizeExtension(item.fileName)
                            // Checks run in a fixed order (image, PDF, video, audio, archive,
                            // spreadsheet, presentation, document) and the first match wins. For
                            // example, the MIME type
                            // "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                            // contains both "document" and "spreadsheet", but the spreadsheet test
                            // comes first, so it gets TableChart.
                            val icon = if (!mime.startsWith("image/")
                                && ext !in FileTypes.imageExtensions) {
                                if (mime != "application/pdf"
                                    && ext != "pdf") {
                                    if (!mime.startsWith("video/")
                                        && ext !in FileTypes.videoExtensions) {
                                        if (!mime.startsWith("audio/")
                                            && ext !in FileTypes.audioExtensions) {
                                            // Archives match on a listed extension or on a MIME
                                            // type containing "zip" or "compressed".
                                            if (ext !in FileTypes.archiveExtensions
                                                && !mime.contains("zip")
                                                && !mime.contains("compressed")) {
                                                if (ext !in FileTypes.spreadsheetExtensions
                                                    && !mime.contains("spreadsheet")
                                                    && !mime.contains("excel")) {
                                                    if (ext !in FileTypes.presentationExtensions
                                                        && !mime.contains("presentation")
                                                        && !mime.contains("powerpoint")) {
                                                        // Documents match on a listed extension, any text/
                                                        // type, or a MIME type mentioning "word" or
                                                        // "document"; anything left over gets the generic
                                                        // file icon.
                                                        if (ext in FileTypes.documentExtensions
                                                            || mime.startsWith("text/")
                                                            || mime.contains("word")
                                                            || mime.contains("document")) {
                                                            DataStoreFactory.documentIcon()
                                                        }
                                                        else {
                                                            ContextUtil.fileIcon()
                                                        }
                                                    } else {
                                                        Icons.Filled.Slideshow
                                                    }
                                                } else {
                                                    Icons.Filled.TableChart
                                                }
                                            } else {
                                                Icons.Filled.FolderZip
                                            }
                                        } else {
                                            Icons.Filled.GraphicEq
                                        }
                                    } else {
                                        Icons.Filled.Movie
                                    }
                                }
                                else {
                                    Icons.Filled.PictureAsPdf
                                }
                            } else {
                                Icons.Filled.Image
                            }
                            // The icon fills 60% of the tile, is tinted grey and has no content
                            // description.
                            Icon(
                                icon,
                                contentDescription = null,
                                modifier = Modifier.size(0.6f * Dimens.itemIconSize),
                                tint = Color.Gray,
                            )
                        }
                    }
                    // The badge scales with the tile: for a 40dp tile the inset is 6.8dp and the
                    // badge is 18.4dp.
                    if (ContextUtil.isChecked(item)) {
                        val inset = Dimens.itemIconSize * 0.17f
                        val badgeModifier = Modifier.align(Alignment.BottomEnd).padding(horizontal = inset, vertical = inset)
                        CheckboxRow.CheckBadge(0.46f * Dimens.itemIconSize, badgeModifier)
                    }
                }
            }
        }
    }
}
