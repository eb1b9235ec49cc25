package com.elroria.app.platform

import android.content.BroadcastReceiver
import app.analytics.EventNotifier
import app.analytics.LiveEventInfo
import app.analytics.ScheduledReminder
import android.content.Context
import android.content.Intent

/**
 * Handles LIVE_START / LIVE_END alarms.
 *
 * LIVE_START: shows the live notification unless the event has already ended.
 * LIVE_END:   cancels the live notification.
 */
class LiveEventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Both the id and the action are required. If either is missing, the broadcast is dropped,
        // and unknown actions fall through the when.
        val eventId = intent.getStringExtra("id") ?: return
        val action = intent.action ?: return

        when (action) {
            "com.elroria.app.action.LIVE_START" -> {
                val now = System.currentTimeMillis()
                // A missing end extra reads as 0, which is never after now. The notification is
                // then cancelled instead of shown.
                val endAt = intent.getLongExtra("end", 0L)
                if (endAt <= now) {
                    // Event already over — cancel and don't post
                    EventNotifier.cancelLiveNotification(context, eventId)
                    return
                }
                val color = EventNotifier.brandColor
                // A missing start falls back to now, and a missing title becomes an empty string.
                val event = LiveEventInfo(
                    id = eventId,
                    title = intent.getStringExtra("title") ?: "",
                    place = intent.getStringExtra("place"),
                    startAt = intent.getLongExtra("start", now),
                    endAt = endAt,
                    emoji = intent.getStringExtra("emoji"),
                )
                // Gets the same now that the end check used.
                EventNotifier.showLiveNotification(context, event, now)
            }

            "com.elroria.app.action.LIVE_END" -> {
                // Always cancel the live notification for this event.
                EventNotifier.cancelLiveNotification(context, eventId)
            }
        }
    }
}
