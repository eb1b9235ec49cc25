/*
 * Defines the fixed spacings of the item tiles and the small ring a tile shows in selection mode.
 * The spacings use only 4, 8, 12, 16 and 24 dp, each under several names.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Sizes of the item tiles. */
object ItemModifiers {
    val captionSpacing = 4.dp
    val smallPadding = 4.dp
    val smallSpacing = 4.dp
    val iconSpacing = 8.dp
    val IconGap = 8.dp
    val InnerSpacing = 8.dp
    val Spacing = 8.dp
    val padding = 8.dp
    val rowSpacing = 8.dp
    val mediumSpacing = 12.dp
    val spacingMedium = 12.dp
    val ItemMargin = 12.dp
    val cardSpacing = 16.dp
    val ContentPadding = 16.dp
    /**
     * JvmName keeps this getter from clashing with screenPadding's getScreenPadding.
     */
    @get:JvmName("getScreenPaddingCapital") val ScreenPadding = 16.dp
    val screenPadding = 16.dp
    val horizontalPadding = 16.dp
    val verticalPadding = 8.dp
    val dividerInset = 16.dp
    val SectionPadding = 16.dp
    val sectionTopSpacing = 16.dp
    val sectionBottomSpacing = 8.dp
    /**
     * The largest spacing here, 24 dp.
     */
    val spacingLarge = 24.dp
}

/** The ring a tile shows while items are being selected. */
@Composable
fun SelectionModeIndicator(modifier: Modifier) {
    // The caller's modifier is extended by size, clip and background, in that order, giving a 16
    // dp circle filled with surfaceVariant.
    androidx.compose.foundation.layout.Box(modifier.size(16.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant))
}
