package app.tracking

import app.analytics.AnalyticsHub

/** Sends analytics events. */
object SubmitHelper {
    /** Sends [event] with the one attribute [key] = [value]. */
    fun submitPair(key: String, value: String, event: String) = AnalyticsHub.broadcastEvent(event, mapOf(key to value))
}
