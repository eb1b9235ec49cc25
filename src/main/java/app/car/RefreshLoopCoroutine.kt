/*
 * Reloads the screen's locations at once, then again 15 seconds after each load finishes, until
 * its scope is cancelled.
 */
package app.car

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class RefreshLoopCoroutine(private val scope: CoroutineScope, private val screen: LiveScreen) {
    suspend fun run() {
        while (scope.isActive) {
            screen.loadLocations()
            delay(15_000L)
        }
    }
}
