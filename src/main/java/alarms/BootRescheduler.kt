package alarms

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.analytics.LiveEventInfo
import app.analytics.ScheduledReminder
import app.storage.EventStorage
import com.elroria.app.platform.LiveEventReceiver
import com.elroria.app.platform.ReminderReceiver

/**
 * Sets and cancels the alarms of stored reminders (ReminderReceiver) and live events
 * (LiveEventReceiver), and sets them again after a reboot.
 */
internal class BootRescheduler(context: Context) {
    val context: Context = context.applicationContext
    val eventStorage = EventStorage(this.context, 0)
    private val alarms = this.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    fun schedule(reminder: ScheduledReminder) {
        val intent = Intent(context, ReminderReceiver::class.java).setAction("com.elroria.app.action.REMINDER_FIRE")
            .putExtra("id", reminder.id).putExtra("title", reminder.title).putExtra("body", reminder.body)
        set(reminder.fireAt, pending("rem:${reminder.id}", intent))
    }

    fun cancel(reminder: ScheduledReminder) {
        alarms.cancel(pending("rem:${reminder.id}", Intent(context, ReminderReceiver::class.java).setAction("com.elroria.app.action.REMINDER_FIRE")))
    }

    /** [kind] is "show", "start" or "end"; the last ends the live notification. */
    fun scheduleAlarm(event: LiveEventInfo, kind: String, at: Long) = set(at, pending("$kind:${event.id}", liveIntent(event, kind)))

    fun cancelEvent(event: LiveEventInfo) {
        listOf("show", "start", "end").forEach { alarms.cancel(pending("$it:${event.id}", liveIntent(event, it))) }
    }

    /** Drops the stored reminder and live event of item [key] and cancels their alarms. */
    fun removeKey(key: String) {
        eventStorage.loadReminders().partition { it.id == key }.let { (gone, kept) -> gone.forEach(::cancel); eventStorage.saveReminders(kept) }
        eventStorage.load().partition { it.id == key }.let { (gone, kept) -> gone.forEach(::cancelEvent); eventStorage.save(kept) }
    }

    private fun liveIntent(event: LiveEventInfo, kind: String) = Intent(context, LiveEventReceiver::class.java)
        .setAction(if (kind == "end") "com.elroria.app.action.LIVE_END" else "com.elroria.app.action.LIVE_START")
        .putExtra("id", event.id).putExtra("title", event.title).putExtra("place", event.place)
        .putExtra("start", event.startAt).putExtra("end", event.endAt).putExtra("emoji", event.emoji)

    private fun pending(key: String, intent: Intent) =
        PendingIntent.getBroadcast(context, key.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    /** Exact when the app may set exact alarms, else inexact. */
    private fun set(at: Long, operation: PendingIntent) {
        if (ExactAlarms.allowed(alarms)) alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation)
        else alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation)
    }

    companion object {
        /** Sets the alarms of the stored reminders that are still due. */
        fun rescheduleAll(rescheduler: BootRescheduler) {
            val now = System.currentTimeMillis()
            rescheduler.eventStorage.loadReminders().filter { it.fireAt > now }.forEach(rescheduler::schedule)
        }

        /** Sets the alarms of the stored live events that have not ended. */
        fun rescheduleExact(rescheduler: BootRescheduler) {
            val now = System.currentTimeMillis()
            rescheduler.eventStorage.load().filter { it.endAt > now }.forEach { event ->
                if (event.startAt - 15 * 60_000L > now) rescheduler.scheduleAlarm(event, "show", event.startAt - 15 * 60_000L)
                if (event.startAt > now) rescheduler.scheduleAlarm(event, "start", event.startAt)
                rescheduler.scheduleAlarm(event, "end", event.endAt)
            }
        }
    }
}

internal object ExactAlarms {
    fun allowed(alarms: AlarmManager) = android.os.Build.VERSION.SDK_INT < 31 || alarms.canScheduleExactAlarms()
}
