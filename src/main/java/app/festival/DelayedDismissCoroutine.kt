package app.festival

import kotlinx.coroutines.delay
import u0.j_2

// Does nothing when skip is set; otherwise waits briefly, then acts on the target and ignores any failure.
class DelayedDismissCoroutine(
    private val skip: Boolean,
    private val target: j_2,
) {
    suspend fun run() {
        if (skip) {
            return
        }
        // If cancelled during this 450 ms wait, target.a() is never called.
        delay(450L)
        runCatching {
            target.a()
        }
    }
}
