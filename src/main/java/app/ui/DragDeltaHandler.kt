package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Adjusts [offsetState] in real time as the user drags, clamping between [offsetThreshold] and 0.
 */

internal class DragDeltaHandler(
    private val offsetState: MutableFloatState
) : (PointerInputChange, Float) -> Unit {

    private val offsetThreshold: Float = -240f

    override fun invoke(change: PointerInputChange, delta: Float) {
        // Clamped to [-240, 0]. From -230, a delta of -30 stops at -240, and rightward drags never
        // go past zero.
        offsetState.floatValue =
            (offsetState.floatValue + delta).coerceIn(
                offsetThreshold, 0f
            )
    }
}
