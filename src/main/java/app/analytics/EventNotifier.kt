/*
 * Builds and posts reminder and live-event notifications, and cancels live ones by item id. Each
 * show call first recreates both channels, then builds a NotificationCompat notification and posts
 * it inside runCatching, so an exception while posting is discarded. Live notifications use two
 * RemoteViews layouts that share one countdown base, plus a progress value scaled to 0..1000.
 * Labels and time formats follow SettingsRepository.currentLanguage, which is read on every call.
 */
package app.analytics

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.settings.Language
import app.settings.SettingsRepository
import app.settings.resolve as resolveString
import com.elroria.app.R
import app.tasks.AgendaRows

/**
 * Posts and cancels the two notification kinds:
 *
 *   - reminders — standard alert on a high-importance channel
 *   - ongoing live-event notifications with a countdown chronometer
 *     to the event's start or end and a progress bar
 *
 * Notification IDs are derived from item ids so later posts
 * update or cancel the same notification.
 */
internal object EventNotifier {

    val brandColor = Color.parseColor("#F0502E")
    private val liveColor = Color.parseColor("#C6FF3A")
    private val countdownColor = Color.parseColor("#FF33C759")
    /** Create the channels. Safe to call every time.
     *  Channel names follow the app language read from [SettingsRepository]. */
    fun createChannels(context: Context) {
        // Returns without creating channels when the system service is unavailable.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        val lang = SettingsRepository.currentLanguage
        // Creating a channel with an id that already exists updates its name, so repeat calls also
        // relabel the channels after a language change.
        manager.createNotificationChannel(
            NotificationChannel(
                "reminders",
                resolveString(AgendaRows.reminders, lang),
                NotificationManager.IMPORTANCE_HIGH,
            )
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "live_events",
                resolveString(AgendaRows.liveEvents, lang),
                NotificationManager.IMPORTANCE_LOW,
            )
        )
    }

    /** Cancel a previously-shown live-event notification. */
    fun cancelLiveNotification(context: Context, itemId: String) {
        val manager = NotificationManagerCompat.from(context)
        // This must match the id used in showLiveNotification: the hash of "live:" plus the item
        // id.
        manager.cancel(("live:$itemId").hashCode())
    }

    /**
     * The "rem:" prefix keeps reminder ids apart from the "live:" ids built for the same item id.
     */
    fun showReminderNotification(context: Context, reminder: ScheduledReminder) {
        createChannels(context)
        val builder = NotificationCompat.Builder(context, "reminders")
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(reminder.title)
            .setContentText(reminder.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(reminder.body))
            .setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // Posting errors are discarded, and nothing is retried.
        runCatching {
            NotificationManagerCompat.from(context)
                .notify(("rem:${reminder.id}").hashCode(), builder.build())
        }
    }

    /** Post or update the live-event notification. */
    fun showLiveNotification(context: Context, event: LiveEventInfo, now: Long) {
        createChannels(context)
        // Before startAt the notification counts down to the start; from startAt onward it counts
        // down to the end.
        val isUpcoming = now < event.startAt
        val target = if (isUpcoming) event.startAt else event.endAt
        val statusText = if (isUpcoming) {
            resolveString(AgendaRows.startsInLabel, SettingsRepository.currentLanguage)
        } else {
            resolveString(AgendaRows.liveNow, SettingsRepository.currentLanguage)
        }
        val startFormatted = formatTime(event.startAt)
        val endFormatted = formatTime(event.endAt)
        // The chronometer base is on the elapsedRealtime clock. For example, a target 90 s after
        // now gives elapsedRealtime + 90000, and the timer shows 1:30. A target already in the
        // past is clamped to zero.
        val chronometerBase = SystemClock.elapsedRealtime() + (target - now).coerceAtLeast(0)

        // Before the start, progress runs over the 15 minutes leading up to it.
        val (progressMax, progressValue) = if (isUpcoming) {
            // Example: 5 minutes before the start, the window begins 900000 ms before startAt, so
            // elapsed is 600000 and progress is 600000 / 900000 * 1000 = 666.
            val windowStart = event.startAt - 15 * 60_000L
            val windowDuration = (event.startAt - windowStart).coerceAtLeast(1L)
            val elapsed = (now - windowStart).coerceIn(0L, windowDuration)
            windowDuration to elapsed
        } else {
            // Example: 15 minutes into a 60-minute event, progress is 250. A zero-length or
            // reversed event uses total 1, which avoids dividing by zero.
            val total = (event.endAt - event.startAt).coerceAtLeast(1L)
            val elapsed = (now - event.startAt).coerceIn(0L, total)
            total to elapsed
        }
        val progress = ((progressValue.toDouble() / progressMax) * 1000)
            .toInt()
            .coerceIn(0, 1000)

        // A blank place hides the place line, and a null or blank emoji falls back to the calendar
        // emoji.
        val placeText = event.place?.takeIf { it.isNotBlank() }
        val emoji = event.emoji?.takeIf { it.isNotBlank() } ?: "🗓️"

        val expandedViews = RemoteViews(
            context.packageName,
            R.layout.notification_live_expanded,
        ).apply {
            setTextViewText(R.id.liveEmojiText, emoji)
            setTextViewText(R.id.liveTitleText, event.title)
            if (placeText != null) {
                setTextViewText(R.id.livePlaceText, placeText)
                setViewVisibility(R.id.livePlaceText, View.VISIBLE)
            } else {
                setViewVisibility(R.id.livePlaceText, View.GONE)
            }
            setTextViewText(R.id.liveStartLabel, statusText)
            setTextColor(
                R.id.liveStartLabel,
                if (isUpcoming) countdownColor else liveColor,
            )
            // The live dot appears only once the event has started.
            setViewVisibility(R.id.liveLiveDot, if (isUpcoming) View.GONE else View.VISIBLE)
            // Both timers count down to the same base, so the collapsed and expanded views show
            // the same time.
            setChronometerCountDown(R.id.liveTimer, true)
            setChronometer(R.id.liveTimer, chronometerBase, null, true)
            // A maximum of 1000 matches the scale used for progress above.
            setProgressBar(R.id.liveProgressBar, 1000, progress, false)
            setTextViewText(R.id.liveStartTime, startFormatted)
            setTextViewText(R.id.liveEndTime, endFormatted)
        }

        val collapsedViews = RemoteViews(
            context.packageName,
            R.layout.notification_live_collapsed,
        ).apply {
            setTextViewText(R.id.liveCollapsedTitle, event.title)
            setChronometerCountDown(R.id.liveCollapsedTimer, true)
            setChronometer(R.id.liveCollapsedTimer, chronometerBase, null, true)
        }

        // The notification is ongoing, so the user can't swipe it away. Alerting only once lets
        // repeated updates under the same id refresh silently.
        val builder = NotificationCompat.Builder(context, "live_events")
            .setSmallIcon(R.drawable.ic_stat_event)
            .setColor(brandColor)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setCustomContentView(collapsedViews)
            .setCustomBigContentView(expandedViews)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Tapping opens the app's launch activity; no tap action is set when the package has no
        // launch intent. The request code comes from the event id, so each event keeps its own
        // PendingIntent instead of FLAG_UPDATE_CURRENT overwriting another event's.
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP) }
            ?.let { intent ->
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        "live-open:${event.id}".hashCode(),
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    )
                )
            }

        // The notification is posted under the same id that cancelLiveNotification computes, so
        // each call replaces the previous one instead of stacking.
        runCatching {
            NotificationManagerCompat.from(context)
                .notify(("live:${event.id}").hashCode(), builder.build())
        }
    }

    /**
     * Hebrew uses the "he" locale and every other language uses English. Times are shown in the
     * device's time zone in the short localized style.
     */
    private fun formatTime(epochMillis: Long): String {
        val locale = when (SettingsRepository.currentLanguage) {
            Language.HEBREW -> java.util.Locale("he")
            else -> java.util.Locale.ENGLISH
        }
        val formatter = java.time.format.DateTimeFormatter
            .ofLocalizedTime(java.time.format.FormatStyle.SHORT)
            .withLocale(locale)
        return java.time.Instant.ofEpochMilli(epochMillis)
            .atZone(java.time.ZoneId.systemDefault())
            .format(formatter)
    }
}
