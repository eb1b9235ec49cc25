package app.ui

import androidx.compose.runtime.MutableFloatState

/**
 * Snap back or dismiss based on [offsetState]'s final value; reset to zero after.
 */
internal class DragSettleAction(
    private val onSettled: () -> Unit,
    private val offsetState: MutableFloatState
) : () -> Unit {

    private val offsetThreshold: Float = -240f

    override fun invoke() {
        // Dismisses only past half the threshold: an offset of -130 settles, while -100 just snaps
        // back.
        if (offsetState.floatValue < offsetThreshold / 2) {
            onSettled()
        }
        // The reset runs in both branches, so the row always returns to zero after release.
        offsetState.floatValue = 0f
    }
}
