/*
 * Keeps a set of two-language texts for notification titles, bodies and channel names, registers
 * the app's five notification channels, and posts notifications. showGeneralNotification is the
 * one full path shown here: it creates the channels first, builds a tap action that opens the
 * app's launch activity, then hands off to showNotification, which builds and posts the
 * notification. The channel name shown to the user depends on SettingsRepository.currentLanguage
 * at the moment createChannels runs. createViewIntent is separate: it builds an intent for callers
 * to use.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.settings.LocalizedString
import app.settings.SettingsRepository
import app.settings.resolve
import app.support.ErrorReporter

object NotificationHelper {
    val locationShareRequest = LocalizedString("בקשת שיתוף מיקום", "Location-share request")
    val locationShareInvite = LocalizedString("התבקשת לשתף מיקום חי", "You were asked to share your live location")
    val joinRequest = LocalizedString("בקשת הצטרפות", "Join request")
    val joinRequestPending = LocalizedString("יש בקשת הצטרפות חדשה לקבוצה", "A new join request is waiting")
    val expenseUpdate = LocalizedString("עדכון בהוצאות", "Expense update")
    val expenseUpdateDetail = LocalizedString("יש עדכון חדש בהוצאות הקבוצה", "There's a new update in the group's expenses")
    val newUpdate = LocalizedString("עדכון חדש", "New update")
    val somethingNew = LocalizedString("יש לנו משהו חדש בשבילך", "We have something new for you")
    val newUpdateNotice = LocalizedString("עדכון חדש", "New update")
    val openAppForDetails = LocalizedString("פתחו את האפליקציה לפרטים", "Open the app for details")
    val locationRequestsChannel = LocalizedString("בקשות מיקום", "Location requests")
    val joinRequestsChannel = LocalizedString("בקשות הצטרפות", "Join requests")
    val expenseUpdatesChannel = LocalizedString("עדכוני הוצאות", "Expense updates")
    val offersChannel = LocalizedString("מבצעים ועדכונים", "Offers & campaigns")
    val generalUpdatesChannel = LocalizedString("עדכונים כלליים", "General updates")
    val addExpense = LocalizedString("הוצאה חדשה", "Add expense")

    /**
     * Creates all notification channels.
     */
    fun createChannels(context: Context) {
        // If the system returns no NotificationManager, no channels are created and nothing is
        // reported.
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        val lang = SettingsRepository.currentLanguage
        // Creating a channel whose id already exists does not make a duplicate; Android updates
        // its name. Calling this again after a language change therefore renames the channels.
        // Importance cannot be changed this way once a channel exists.
        nm.createNotificationChannel(
            NotificationChannel(
                "location_requests",
                resolve(locationRequestsChannel, lang),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        nm.createNotificationChannel(
            NotificationChannel(
                "join_requests",
                resolve(joinRequestsChannel, lang),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        nm.createNotificationChannel(
            NotificationChannel(
                "finance_updates",
                resolve(expenseUpdatesChannel, lang),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        nm.createNotificationChannel(
            NotificationChannel(
                "campaigns",
                resolve(offersChannel, lang),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        nm.createNotificationChannel(
            NotificationChannel(
                "general",
                resolve(generalUpdatesChannel, lang),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    fun showNotification(
        context: Context,
        channelId: String,
        smallIcon: Int,
        title: String,
        text: String,
        pi: PendingIntent?,
        notifId: Int
    ) {
        // BigTextStyle lets the full text show when the notification is expanded. setAutoCancel
        // removes the notification when the user taps it. PRIORITY_HIGH only matters on Android
        // versions without channels; on newer versions the channel's importance is used instead.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // With a null pi, the notification is still posted, but tapping it only dismisses it.
        if (pi != null) {
            builder.setContentIntent(pi)
        }

        // Posting can throw, for example when the app may not post notifications. The error is
        // logged and swallowed, so the caller never sees it. Posting again with the same notifId
        // replaces the notification that is already shown.
        try {
            NotificationManagerCompat.from(context).notify(notifId, builder.build())
        } catch (e: Throwable) {
            ErrorReporter.logError("notify failed", e)
        }
    }

    fun showGeneralNotification(
        context: Context,
        id: String,
        title: String,
        body: String
    ) {
        // Creating the channels here makes sure the "general" channel exists before the
        // notification is posted to it, whatever the caller has done before.
        createChannels(context)
        // The same id always gives the same number. For example, id "42" always hashes "gen42".
        // The "gen" prefix keeps these numbers apart from hashes of the bare id.
        val intId = ("gen$id").hashCode()

        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // getLaunchIntentForPackage returns null when the app has no launcher activity. In that
        // case pi stays null.
        val pi = if (intent != null) {
            // NEW_TASK is needed because the activity may be started from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Using intId as the request code ties each PendingIntent to one id.
            // FLAG_UPDATE_CURRENT means a repeat of that id reuses the PendingIntent and refreshes
            // its intent. FLAG_IMMUTABLE stops the receiver from changing the intent.
            PendingIntent.getActivity(
                context,
                intId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            null
        }

        // The notification id is computed the same way as intId, so a repeated id replaces both
        // the notification and its tap action.
        showNotification(
            context,
            "general",
            android.R.drawable.ic_dialog_info,
            title,
            body,
            pi,
            ("gen$id").hashCode()
        )
    }

    /** Builds a VIEW intent for [target] inside this app, tagged with [type]. */
    fun createViewIntent(context: Context, target: android.net.Uri, type: String): Intent =
        Intent(Intent.ACTION_VIEW, target).setPackage(context.packageName)
            .putExtra("type", type)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
