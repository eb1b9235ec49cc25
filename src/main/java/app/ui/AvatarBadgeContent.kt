/*
 * Draws a square avatar tile whose side is paddingModifier, centred in the caller's modifier, with
 * a white icon and, when showBadge is set, a CheckboxRow overlaid at the bottom-end corner. The
 * icon, the badge and its inset all scale from that one Dp, while the corner radius comes from
 * AvatarCornerSize.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/** Clipped, coloured avatar with a centred icon and an optional badge at its bottom end. */
@Composable
fun AvatarBadgeContent(
    modifier: Modifier,
    paddingModifier: Dp,
    backgroundColor: Color,
    showBadge: Boolean,
    painter: ImageVector,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // clip comes before background, so the RectangleShape fill is cut to the rounded corners;
        // swapping them would paint square corners.
        Box(
            modifier =
            Modifier.size(paddingModifier)
                .clip(RoundedCornerShape(AvatarCornerSize))
                .background(backgroundColor, RectangleShape),
            contentAlignment = Alignment.Center
        ) {
            // The icon takes 60% of the tile side, always tinted white, and has no content
            // description.
            Icon(
                imageVector = painter,
                contentDescription = null,
                modifier = Modifier.size(paddingModifier * 0.6f),
                tint = Color.White
            )
        }
        // For example, with paddingModifier = 40.dp the icon is 24.dp and the badge is 18.4.dp,
        // inset 6.8.dp from both the bottom and the end edges.
        if (showBadge) {
            CheckboxRow(
                paddingModifier * 0.46f,
                Modifier.align(Alignment.BottomEnd)
                    .padding(horizontal = paddingModifier * 0.17f, vertical = paddingModifier * 0.17f)
            )
        }
    }
}
