package app.tags

import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.runtime.MutableFloatState
import app.common.FrameUpdater

// Never returns on its own; it updates the state on every frame until the coroutine is cancelled.
suspend fun TagStateCollector(progress: MutableFloatState) {
    while (true) {
        // Each call waits for a single frame, so the loop re-arms it.
        withInfiniteAnimationFrameNanos(FrameUpdater(1, progress))
    }
}
