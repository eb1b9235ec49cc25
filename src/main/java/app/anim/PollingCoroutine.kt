/*
 * Drives an animation host frame by frame and never returns on its own. Each frame passes the
 * frame time and the current motion duration scale to the host. When the scale is zero, the loop
 * suspends until the scale turns positive again.
 */
package app.anim

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.MotionDurationScale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

suspend fun pollingCoroutine(
    state: MutableState<Any?>,
    host: AnimationHost,
    scope: CoroutineScope,
) {
    // Carries the scale from inside the frame callback out to the zero check below.
    var durationScale = 1f

    while (true) {
        awaitFrame { frameTimeNanos ->
            durationScale = scope.coroutineContext[MotionDurationScale]?.scaleFactor ?: 1f
            host.onFrame(state, frameTimeNanos, durationScale)
        }
        // При нулевом масштабе ждём, пока он снова станет положительным.
        if (durationScale == 0f) {
            snapshotFlow { scope.coroutineContext[MotionDurationScale]?.scaleFactor ?: 1f }.first { it > 0f }
        }
    }
}
