package app.car

import androidx.car.app.w_2
import androidx.lifecycle.Y
import androidx.lifecycle.e_2
import kotlinx.coroutines.launch

/**
 * Starts a screen's refresh job in [v] and cancels it in [F].
 * Kind 0 serves a [LiveScreen], any other kind a [NearbyItemsScreen].
 */
class ScreenLifecycleObserver(
    private val screen: w_2,
    private val kind: Int,
) : e_2 {
    /**
     * Any earlier job is cancelled first, so a repeated start never leaves two refresh loops
     * running.
     */
    override fun v(owner: androidx.lifecycle.w_2) {
        when (kind) {
            0 -> {
                // A screen whose type does not match its kind fails here with ClassCastException.
                val liveScreen = screen as LiveScreen
                liveScreen.refreshJob?.cancel()
                liveScreen.refreshJob =
                    Y.h(liveScreen).launch {
                        RefreshLoopCoroutine(this, liveScreen).run()
                    }
            }

            else -> {
                val nearbyScreen = screen as NearbyItemsScreen
                nearbyScreen.refreshJob?.cancel()
                nearbyScreen.refreshJob =
                    Y.h(nearbyScreen).launch {
                        NearbyRefreshCoroutine(this, nearbyScreen).run()
                    }
            }
        }
    }

    /**
     * Cancels and drops the job, so refreshing stops until the next start launches a new one.
     */
    override fun F(owner: androidx.lifecycle.w_2) {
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
