/*
 * Composable that forwards the filled and total counts, spacing and modifier unchanged to
 * ModifiedSpacer.
 */
package app.feature.items

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ModifiedSpacerContent(
    filledCount: Int,
    totalCount: Int,
    spacing: Float,
    modifier: Modifier,
) {
    ModifiedSpacer(filledCount, totalCount, spacing, modifier)
}
