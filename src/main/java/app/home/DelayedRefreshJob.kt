/*
 * Builds a coroutine block that waits 350 ms, then calls refresh(false).
 */
package app.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private fun MainViewModel.delayedRefreshJob(): suspend CoroutineScope.() -> Unit = {
    delay(350)
    refresh(false)
}
