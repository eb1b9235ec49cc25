/*
 * Posts a reminder notification only for REMINDER_FIRE broadcasts, building a ScheduledReminder
 * from the intent extras and handing it to EventNotifier.
 */
package com.elroria.app.platform

import android.content.BroadcastReceiver
import app.analytics.EventNotifier
import app.analytics.LiveEventInfo
import app.analytics.ScheduledReminder
import android.content.Context
import android.content.Intent

/**
 * Handles REMINDER_FIRE alarms.
 *
 * Reconstructs the [ScheduledReminder] from the intent extras and posts it via
 * [EventNotifier.showReminderNotification].
 */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.elroria.app.action.REMINDER_FIRE") return
        // Without an id nothing is posted, while a missing title or body falls back to an empty
        // string.
        val id = intent.getStringExtra("id") ?: return
        val title = intent.getStringExtra("title") ?: ""
        val body = intent.getStringExtra("body") ?: ""
        val color = EventNotifier.brandColor
        // fireAt is stamped with the time of receipt, since no fire-time extra is read from the
        // intent.
        EventNotifier.showReminderNotification(
            context,
            ScheduledReminder(id = id, title = title, body = body, fireAt = System.currentTimeMillis()),
        )
    }
}
