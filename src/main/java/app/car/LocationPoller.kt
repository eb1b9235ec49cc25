package app.car

import app.api.ItemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val POLL_INTERVAL_MS = 15_000L

/**
 * Re-fetches the locations every 15 seconds while the scope is active, re-drawing the screen after
 * each attempt.
 */
suspend fun CoroutineScope.pollLocations(screen: NearbyItemsScreen) {
    while (isActive) {
        // Failures are swallowed so one bad fetch does not end polling; the screen still redraws
        // from the items already held.
        runCatching { screen.repository.fetchItems(ItemType.LOCATION) }
        screen.invalidate()
        delay(POLL_INTERVAL_MS)
    }
}
