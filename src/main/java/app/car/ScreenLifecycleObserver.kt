/*
 * Ties each screen's background refresh to its lifecycle. The job is launched in the screen's own
 * lifecycleScope, so it runs on the main thread and also ends when the screen is destroyed.
 */
package app.car

import androidx.car.app.Screen
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Starts a screen's refresh job in [onStart] and cancels it in [onStop].
 * Kind 0 serves a [LiveScreen], any other kind a [NearbyItemsScreen].
 */
class ScreenLifecycleObserver(
    private val screen: Screen,
    private val kind: Int,
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        when (kind) {
            0 -> {
                // The cast throws if kind 0 is paired with a screen that is not a LiveScreen; the
                // other branch has the same rule for NearbyItemsScreen.
                val liveScreen = screen as LiveScreen
                // Cancelling any earlier job first keeps a repeated start from leaving two loops
                // running at once.
                liveScreen.refreshJob?.cancel()
                liveScreen.refreshJob =
                    liveScreen.lifecycleScope.launch {
                        RefreshLoopCoroutine(this, liveScreen).run()
                    }
            }

            else -> {
                val nearbyScreen = screen as NearbyItemsScreen
                nearbyScreen.refreshJob?.cancel()
                nearbyScreen.refreshJob =
                    nearbyScreen.lifecycleScope.launch {
                        pollLocations(nearbyScreen)
                    }
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        when (kind) {
            0 -> {
                val liveScreen = screen as LiveScreen
                liveScreen.refreshJob?.cancel()
                liveScreen.refreshJob = null
            }

            else -> {
                val nearbyScreen = screen as NearbyItemsScreen
                nearbyScreen.refreshJob?.cancel()
                nearbyScreen.refreshJob = null
            }
        }
    }
}
