package app.analytics

import android.content.Context

/** One analytics destination that AnalyticsHub starts, feeds and stops. */
interface AnalyticsTarget {
    val isSupported: Boolean
    val isStarted: Boolean
    fun initialize(appContext: Context)
    fun start()
    fun trackEvent(name: String, attrs: Map<String, String>)
    fun trackScreen(name: String, attrs: Map<String, String>)
    fun setUserId(userId: String)
    fun optOut()
    fun resetData()
}
