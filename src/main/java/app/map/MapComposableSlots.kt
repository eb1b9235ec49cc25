/*
 * Maps an integer slot index to one of ten composable lambdas, each drawing a fixed icon, label or
 * small icon-and-text row. The lambdas are companion values, so every instance shares them. An
 * instance stores only its index and picks one lambda in invoke. ShareSlot draws a vector icon
 * that the companion builds lazily from a single filled path.
 */
package app.map

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import app.icons.IconSet
import app.settings.StringResources
import app.settings.stringResource
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import app.ui.ResourceHelpers
import app.ui.SymbolCatalog

internal class MapComposableSlots(private val slotIndex: Int) {
    companion object {
        /**
         * The icon's content description comes from the same resource lookup that text slots use,
         * so screen readers announce it.
         */
        val TitleSlot: @Composable () -> Unit = { Icon(ResourceHelpers.closeIcon(), stringResource(closeLabel)) }
        val SubtitleSlot: @Composable () -> Unit = { Text(stringResource(myLocationLabel)) }
        /**
         * The row has large horizontal and medium vertical padding. A 16 dp icon and the label
         * share the onSurfaceVariant colour, and a medium-width spacer separates them.
         */
        val ActionSlot: @Composable () -> Unit = { Row(modifier = Modifier.padding(horizontal = ItemModifiers.spacingLarge, vertical = ItemModifiers.spacingMedium), verticalAlignment = Alignment.CenterVertically) { Icon(SymbolCatalog.primarySymbol, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant); Spacer(Modifier.width(ItemModifiers.spacingMedium)); Text(stringResource(StringResources.offlineLocationNotice), color = MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.label) } }
        val HeaderSlot: @Composable () -> Unit = { Text(stringResource(StringResources.locationPermissionNotice)) }
        val FooterSlot: @Composable () -> Unit = { Text(stringResource(StringResources.locationAccessNeeded)) }
        val ErrorSlot: @Composable () -> Unit = { Text(stringResource(callLabel)) }
        val EmptyStateSlot: @Composable () -> Unit = { Text(stringResource(whatsAppLabel)) }
        /**
         * A null contentDescription leaves this icon out of accessibility announcements.
         */
        val IconSlot: @Composable () -> Unit = { Icon(IconSet.decorativeIcon(), contentDescription = null) }
        /**
         * Horizontal padding is large and vertical padding small, with the labelMedium text style
         * from the theme.
         */
        val FilterSlot: @Composable () -> Unit = { Text(stringResource(tapMapToDropPinHint), modifier = Modifier.padding(horizontal = ItemModifiers.spacingLarge, vertical = ItemModifiers.spacingSmall), style = MaterialTheme.typography.labelMedium) }
        /**
         * The 24-unit vector is drawn at 18 dp and tinted onSurface, centred in a Box that adds no
         * size or padding of its own.
         */
        val ShareSlot: @Composable () -> Unit = { Box(contentAlignment = Alignment.Center, modifier = Modifier) { Icon(openInFullIcon, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurface) } }
        /**
         * lazy builds the vector once, on first access, and every later composition reuses that
         * same ImageVector.
         */
        private val openInFullIcon: ImageVector by lazy {
            // The default size of 24 dp matches the 24-unit viewport, so path coordinates map one
            // to one onto dp at default size.
            ImageVector.Builder(
                name = "Filled.OpenInFull",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // The path is filled black with no stroke, so the stroke settings have no visible
                // effect; the Icon tint replaces the black when drawn.
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 1.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // Every vertex lies between 3 and 21 on both axes, leaving a 3-unit margin
                    // inside the 24-unit viewport; close() joins the last point back to the start.
                    moveTo(21.0f, 11.0f)
                    lineTo(21.0f, 3.0f)
                    lineTo(13.0f, 3.0f)
                    lineTo(16.29f, 6.29f)
                    lineTo(6.29f, 16.29f)
                    lineTo(3.0f, 13.0f)
                    lineTo(3.0f, 21.0f)
                    lineTo(11.0f, 21.0f)
                    lineTo(7.71f, 17.71f)
                    lineTo(17.71f, 7.71f)
                    close()
                }
            }.build()
        }
    }

    @Composable
    operator fun invoke() {
        // Indices 0 through 8 pick a slot directly; any other value, including negatives, shows
        // ShareSlot.
        when (slotIndex) {
            0 -> TitleSlot()
            1 -> SubtitleSlot()
            2 -> ActionSlot()
            3 -> HeaderSlot()
            4 -> FooterSlot()
            5 -> ErrorSlot()
            6 -> EmptyStateSlot()
            7 -> IconSlot()
            8 -> FilterSlot()
            else -> ShareSlot()
        }
    }
}
