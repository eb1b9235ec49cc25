package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Kind 0: horizontal offset taken from the state.
 * Otherwise: maps a frame time in nanoseconds onto a value in [-1, 1] repeating every 1150 ms.
 */
class OffsetOrSwipeLambda(private val usableWidth: Int, private val modifier: MutableFloatState) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (usableWidth) {
            // Rounded to whole pixels; the vertical offset is always 0.
            0 -> IntOffset(modifier.floatValue.roundToInt(), 0)
            else -> {
                // Integer milliseconds, for example 1725 ms: 1725 % 1150 = 575, and 575 / 1150 * 2
                // - 1 = 0.
                modifier.floatValue = (p1 as Number).toLong() / 1000000L % 1150 / 1150f * 2f - 1f
                Unit
            }
        }
    }
}
