/*
 * Adapts one analytics target interface to Firebase Analytics through three shared instances that
 * differ only by an integer mode. Only the Firebase instance does real work: initialize gets the
 * FirebaseAnalytics object and enables collection, trackEvent and trackScreen turn attribute maps
 * into Bundles and log them, and setUserId, optOut and resetData forward to Firebase. The Firebase
 * handle and the started flags live in the companion, so every instance with the same mode shares
 * them. Until initialize has run, the handle is null and every forwarding call does nothing.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Analytics target chosen by [mode]: 1 forwards to Firebase Analytics,
 * 0 and any other value do nothing.
 */
internal class AnalyticsSink(
    private val mode: Int
) : AnalyticsTarget {

    /**
     * Only mode 1 reports itself as supported, so the hub skips the silent and logging instances
     * entirely.
     */
    override val isSupported: Boolean get() = mode == 1

    // Started flags are kept in the companion, one per mode.
    private var started: Boolean
        get() = when (mode) {
            0 -> silentStarted
            1 -> firebaseStarted
            else -> loggingStarted
        }
        set(value) {
            when (mode) {
                0 -> silentStarted = value
                1 -> firebaseStarted = value
                else -> loggingStarted = value
            }
        }

    /**
     * This reads through the companion flag, so any AnalyticsSink(1) reports the same started
     * state as FIREBASE.
     */
    override val isStarted: Boolean get() = started

    override fun initialize(appContext: Context) {
        when (mode) {
            0 -> {  }
            1 -> {
                // Collection is switched on here, the counterpart of optOut below.
                val fb = FirebaseAnalytics.getInstance(appContext).apply {
                    setAnalyticsCollectionEnabled(true)
                }
                // The handle is shared through the companion, and the later calls use null-safe
                // access, so they do nothing before this assignment.
                firebaseAnalytics = fb
            }
            else -> { }
        }
    }

    private fun logEvent(name: String, attrs: Map<String, String>) {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }
    }

    private fun logScreenView(name: String, attrs: Map<String, String>) {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }
    }

    override fun trackEvent(name: String, attrs: Map<String, String>) {
        when (mode) {
            0 -> { }
            // Each map entry becomes a string extra, so mapOf("tab" to "home") logs name with a
            // Bundle holding tab=home.
            1 -> firebaseAnalytics?.logEvent(name, attrs.toBundle())
            else -> { }
        }
    }

    private fun startSession() {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }
    }
    /**
     * The mode branches have no work, so start only marks the sink as started.
     */
    override fun start() {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }

        started = true
    }
    private fun endSession() {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }
    }

    private fun flushEvents() {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }
    }

    private fun setScreenName(name: String) {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }
    }
    override fun trackScreen(name: String, attrs: Map<String, String>) {
        when (mode) {
            0 -> { }
            // Screens are logged as the standard screen_view event. The screen name is put after
            // the attributes are copied, so an attribute with the same key is replaced by name.
            1 -> firebaseAnalytics?.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                attrs.toBundle().apply { putString(FirebaseAnalytics.Param.SCREEN_NAME, name) },
            )
            else -> { }
        }
    }

    private fun setUserName(name: String) {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }
    }
    override fun setUserId(userId: String) {
        when (mode) {
            0 -> { }
            1 -> firebaseAnalytics?.setUserId(userId)

            else -> { }
        }

    }

    private fun clearSession() {
        when (mode) {
            0 -> { }
            1 -> { }
            else -> { }
        }

    }
    /**
     * Collection is turned off, while the started flag and the stored handle are left as they are.
     */
    override fun optOut() {
        when (mode) {
            0 -> { }
            1 -> {
                firebaseAnalytics?.setAnalyticsCollectionEnabled(false)
            }
            else -> { }
        }
    }

    override fun resetData() {
        when (mode) {
            0 -> { }
            1 -> {
                // The user id is cleared first, then Firebase's locally stored analytics data is
                // reset.
                firebaseAnalytics?.setUserId(null)
                firebaseAnalytics?.resetAnalyticsData()
            }
            else -> { }
        }
        
    }
    /**
     * Holds the three instances and the state they share; the hub reaches the instances through
     * the getters below.
     */
    companion object {
        private val SILENT = AnalyticsSink(0)
        private var silentStarted: Boolean = false
        private val FIREBASE = AnalyticsSink(1)
        private var firebaseStarted: Boolean = false
        private val LOGGING = AnalyticsSink(2)
        private var loggingStarted: Boolean = false
        private var firebaseAnalytics: FirebaseAnalytics? = null

        fun getFIREBASE(): AnalyticsSink = FIREBASE
        fun getSILENT(): AnalyticsSink = SILENT
        fun getLOGGING(): AnalyticsSink = LOGGING

        /**
         * Copies every entry as a string extra; an empty map gives an empty Bundle.
         */
        private fun Map<String, String>.toBundle(): Bundle {
            val bundle = Bundle()
            this.forEach { (key, value) -> bundle.putString(key, value) }
            return bundle
        }
    }
}
