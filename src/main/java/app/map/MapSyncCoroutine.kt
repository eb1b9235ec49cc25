/*
 * Forwards every repository event to a MapSyncEvent collector that holds the center and zoom
 * states. Collect never returns normally, so this ends only by cancellation or exception.
 */
package app.map

import androidx.compose.runtime.MutableState
import app.sync.MapSyncEvent
import kotlinx.coroutines.CoroutineScope

class MapSyncCoroutine(
    private val repository: GroupRepository,
    private val centerState: MutableState<Any?>,
    private val zoomState: MutableState<Any?>,
) : suspend (CoroutineScope) -> Nothing {

    override suspend fun invoke(scope: CoroutineScope): Nothing {
        repository.eventsFlow.collect(MapSyncEvent(1, centerState, zoomState))
    }
}
