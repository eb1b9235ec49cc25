package app.analytics

import android.content.Context
import app.api.AuthState

/**
 * Central coordinator for managing analytics sinks and broadcasting events.
 * Initializes and starts supported sinks while analytics is enabled.
 */
object AnalyticsHub {
    /**
     * Only the Firebase sink is supported. The other two are skipped wherever isSupported is
     * checked.
     */
    internal val sinks = listOf(
        AnalyticsSink.getFIREBASE(),
        AnalyticsSink.getLOGGING(),
        AnalyticsSink.getSILENT()
    )
    internal var enabled: Boolean = false
    internal var userId: String? = null
    internal var appContext: Context? = null
    internal fun syncSinks() {
        // Without a context nothing changes, so call again once appContext is set.
        val context = appContext ?: return

        sinks.forEach { sink ->
            if (!sink.isSupported) return@forEach

            // A sink is started once. The return skips the opt-out check in the same pass.
            if (enabled && !sink.isStarted) {
                sink.initialize(appContext = context)
                sink.start()
                if (userId != null) {
                    sink.setUserId(userId!!)
                }
                return@forEach
            }

            // optOut leaves isStarted true, so a later enable does not call initialize again.
            if (!enabled && sink.isStarted) {
                sink.optOut()
            }
        }
    }

    internal fun resetSinks() {
        // userId is cleared so later syncSinks calls do not pass it to setUserId.
        userId = null
        sinks.forEach { sink ->
            if (sink.isSupported && sink.isStarted) {
                sink.resetData()
            }
        }
    }

    /**
     * Events are dropped while disabled or before a sink has started. Nothing is queued.
     */
    fun broadcastEvent(eventName: String, eventAttributes: Map<String, String>) {
        sinks.forEach { sink ->
            if (sink.isSupported && enabled && sink.isStarted) {
                sink.trackEvent(eventName, eventAttributes)
            }
        }
    }

    /** Signing out clears the signed-in user's analytics data and id. */
    fun onAuthStateChanged(state: AuthState) {
        if (state == AuthState.SIGNED_OUT) resetSinks()
    }

    @JvmStatic
    fun broadcastScreen(screenId: String) {
        sinks.forEach { sink ->
            if (sink.isSupported && enabled && sink.isStarted) {
                sink.trackScreen(screenId, emptyMap())
            }
        }
    }

}
