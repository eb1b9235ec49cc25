/*
 * Draw callback with two modes picked by constructor argument order. The color-first constructor
 * sets kind 1, which fills the whole draw area with the color at an alpha equal to the current
 * progress. The progress-first constructor sets kind 0, which draws the content and then lays a
 * moving highlight band over it. Both modes read progress.value on every call, so an animating
 * state changes the picture each frame.
 */
package app.tags

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.minDimension
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import kotlin.jvm.internal.Lambda

class TagGradientDrawer : Lambda<Unit>, (Any?) -> Unit {
    private val kind: Int
    private val color: Color
    private val progress: State<Float>

    constructor(color: Color, progress: State<Float>) : super(1) {
        kind = 1
        this.color = color
        this.progress = progress
    }

    constructor(progress: State<Float>, color: Color) : super(1) {
        kind = 0
        this.progress = progress
        this.color = color
    }

    override operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val scope = p1 as ContentDrawScope
                scope.drawContent()
                // Band length follows the shorter side of the draw area, while the sweep itself
                // runs along the horizontal axis.
                val size = scope.size.minDimension
                // Only a positive shorter side draws the band; at zero the gradient would have no
                // length.
                if (!(size <= 0f)) {
                    // With size 100 the band is 70 wide and starts at 170 times progress minus 70:
                    // -70..0 at progress 0, 100..170 at progress 1.
                    val bandWidth = 0.7f * size
                    // Offset of the highlight band, mirrored for right-to-left layouts.
                    var start = 1.7f * size * progress.value - bandWidth
                    if (scope.layoutDirection == LayoutDirection.Rtl) {
                        // RTL with size 100: progress 0 gives 100..170, progress 1 gives -70..0,
                        // so the sweep runs the other way.
                        start = size - bandWidth - start
                    }
                    // Transparent at both ends with the color in the middle makes a soft stripe,
                    // and BlendMode.Plus adds it onto the content already drawn, brightening it.
                    val colors = listOf(Color.Transparent, color, Color.Transparent)
                    scope.drawRect(
                        brush = Brush.linearGradient(
                            colors,
                            Offset(start, 0f),
                            Offset(bandWidth + start, 0f)
                        ),
                        blendMode = BlendMode.Plus
                    )
                }
            }

            else -> {
                val scope = p1 as DrawScope
                // Alpha follows progress: at 0.5 the color covers the area half transparent, at 0
                // nothing shows.
                scope.drawRect(color = color, alpha = progress.value)
            }
        }
    }
}
