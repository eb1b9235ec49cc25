/*
 * Suspend function object that waits 300 ms and only then sets the shared visible state to true.
 */
package app.map

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedFlagCoroutine(
    private val visibleState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the calling coroutine is cancelled during this delay, the flag is never set.
        delay(300L)
        visibleState.value = true
    }
}
