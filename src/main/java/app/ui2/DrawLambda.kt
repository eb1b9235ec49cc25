/*
 * Serves as a one-argument callback for three Compose phases, chosen by caseId, with state and
 * sizeValue read differently in each. Placement puts a Placeable at an offset packed into
 * sizeValue. A text-layout callback shrinks a font-size state while the text overflows. Drawing
 * cuts out of the content a horizontal band whose size is packed into sizeValue as two float bit
 * patterns.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import app.layout.PaddingSpec
import app.material.CutoutPadding
import kotlin.jvm.internal.Lambda

class DrawLambda : Lambda<Any?>, Function1<Any?, Any?> {
    /**
     * 0 places, 1 shrinks the text, and any other value draws with a cutout.
     */
    val caseId: Int
    val state: Any?
    val sizeValue: Long

    constructor(placeable: Placeable, sizeValue: Long) : super(1) {
        caseId = 0
        state = placeable
        this.sizeValue = sizeValue
    }

    constructor(state: Any?, caseId: Int, sizeValue: Long) : super(1) {
        this.caseId = caseId
        this.sizeValue = sizeValue
        this.state = state
    }

    override fun invoke(p1: Any?): Any? = when (caseId) {
        // sizeValue is a packed offset here: x in the high 32 bits, y in the low 32 bits
        0 -> {
            val placementScope = p1 as Placeable.PlacementScope
            // For sizeValue (5L shl 32) or 7 the placeable goes to (5, 7); toInt keeps the low 32
            // bits with their sign, so a negative y survives.
            val offset = sizeValue
            with(placementScope) {
                (state as Placeable).place(IntOffset((offset shr 32).toInt(), offset.toInt()))
            }
            Unit
        }

        // Shrinks the font size by 8% per overflowing layout, down to the packed minimum in sizeValue
        1 -> {
            val result = p1 as TextLayoutResult
            if (result.hasVisualOverflow) {
                val fontSize = state as MutableState<TextUnit>
                val current = fontSize.value.value
                // With current 20 and minimum 12, successive overflowing layouts give 18.4, about
                // 16.93 and so on, until coerceAtLeast pins the value at 12. After that, current >
                // minimum fails and the state stops changing.
                val minimum = Float.fromBits(sizeValue.toInt())
                if (current > minimum) {
                    val shrunk = TextUnit((fontSize.value.value * 0.92f).coerceAtLeast(minimum), TextUnitType.Sp)
                    fontSize.value = shrunk
                }
            }
            Unit
        }

        // Draws the content with a horizontal gap cut out of it; sizeValue is the packed gap size
        else -> {
            val drawScope = p1 as ContentDrawScope
            val width = Float.fromBits((sizeValue shr 32).toInt())
            // A width that is zero, negative or NaN fails this test, so the content is drawn
            // unclipped.
            if (width > 0.0f) {
                val innerPadding = with(drawScope) { CutoutPadding.toPx() }
                val startOffset = with(drawScope) {
                    (state as PaddingSpec).leftPadding(drawScope.layoutDirection).toPx()
                } - innerPadding
                val two = 2f
                // With start padding 16px, cutout padding 4px and width 100, startOffset is 12 and
                // right is 4*2+100+12 = 120, so the cut spans 12 to 120 in left-to-right. In
                // right-to-left both ends mirror against the draw width, giving 180 to 288 for a
                // width of 300.
                var right = innerPadding * two + (width + startOffset)
                val left = when (drawScope.layoutDirection) {
                    LayoutDirection.Rtl -> drawScope.size.width - right
                    else -> startOffset.coerceAtLeast(0.0f)
                }
                when (drawScope.layoutDirection) {
                    LayoutDirection.Rtl -> right = drawScope.size.width - startOffset.coerceAtLeast(0.0f)
                    else -> {}
                }
                val height = Float.fromBits(sizeValue.toInt())
                // The band is centred on y = 0, reaching half its height above the top edge;
                // ClipOp.Difference draws the content everywhere except inside it.
                drawScope.clipRect(left, -height / two, right, height / two, ClipOp.Difference) {
                    drawScope.drawContent()
                }
            } else {
                drawScope.drawContent()
            }
            Unit
        }
    }
}
