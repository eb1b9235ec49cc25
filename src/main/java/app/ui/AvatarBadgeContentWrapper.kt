/*
 * Forwards painter, tint, modifier, size and showBadge unchanged and in the same order to
 * AvatarBadge, adding no layout or state of its own.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

@Composable
fun AvatarBadgeContentWrapper(
    painter: ImageVector,
    tint: Color,
    modifier: Modifier,
    size: Dp,
    showBadge: Boolean,
) {
    AvatarBadge(painter, tint, modifier, size, showBadge)
}
