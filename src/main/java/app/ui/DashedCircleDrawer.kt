/*
 * Draws a dashed rounded-rectangle outline that stays inside the DrawScope bounds, converting
 * every Dp input to pixels first. An inset, a size and a corner radius are derived from the
 * constructor values and handed in that order to drawRoundRect, with a Stroke carrying a
 * DashPathEffect.
 */
package app.ui

import android.graphics.DashPathEffect
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

class DashedCircleDrawer(
    private val strokeWidth: Float,
    private val radius: Float,
    private val gap: Float,
    private val color: Long,
    private val dashOn: Float,
    private val dashOff: Float,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) = with(drawScope) {
        val strokePx = Dp(strokeWidth).toPx()
        // This is an inset, not a radius: half the stroke plus radius, so stroke 2 dp and radius 4
        // dp at density 1 give 1 + 4 = 5 px.
        val radiusPx = strokePx / 2f + Dp(radius).toPx()

        // This becomes the corner radius, gap minus radius floored at zero, so a gap of 3 dp with
        // radius 4 dp gives square corners.
        val intervalPx = (Dp(gap).toPx() - Dp(radius).toPx()).coerceAtLeast(0f)

        // Despite its name, this is the top-left position passed to drawRoundRect, (5, 5) in the
        // example above.
        val center = Offset(radiusPx, radiusPx)
        // Despite its name, this is the drawn size, which shrinks by twice the inset on each axis,
        // so a 100 px wide scope gives 90 px.
        val topLeft = Size(
            drawScope.size.width - 2f * radiusPx,
            drawScope.size.height - 2f * radiusPx
        )
        val size = CornerRadius(intervalPx, intervalPx)

        val intervals = floatArrayOf(Dp(dashOn).toPx(), Dp(dashOff).toPx())
        drawRoundRect(
            Color(color.toULong()),
            center,
            topLeft,
            size,
            style = Stroke(
                width = strokePx,
                pathEffect = DashPathEffect(intervals, 0f).toComposePathEffect()
            )
        )
    }
}
