/*
 * Runs horizontal drag detection in which DragDeltaHandler and DragSettleAction share one offset
 * state: each drag clamps it to −240..0, and drag end calls onSettled past −120, then resets it to
 * zero.
 */
package app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class DragSettleCoroutine(
    private val onSettled: () -> Unit,
    private val offsetState: MutableFloatState
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(scope: PointerInputScope) {
        val dragDelta = DragDeltaHandler(offsetState)
        val dragSettle = DragSettleAction(onSettled, offsetState)

        scope.detectHorizontalDragGestures(
            onHorizontalDrag = dragDelta,
            onDragEnd = dragSettle
        )
    }
}
