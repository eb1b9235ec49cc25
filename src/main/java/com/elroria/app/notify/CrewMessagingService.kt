/*
 * Turns incoming push messages into Android notifications, choosing a channel, deep link, icon,
 * request code and notification id from the message's "type" data field. Titles and bodies come
 * from the notification payload first, then the data map, then a default text resolved in the
 * current app language. Each branch that posts to a named channel calls createChannels before
 * showing. Token changes are handed to PendingTokenRetry on DeviceTokenRegistrar's scope.
 */
package com.elroria.app.notify

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import app.push.DeviceTokenRegistrar
import app.push.NotificationHelper
import app.push.PendingTokenRetry
import app.settings.SettingsRepository
import app.settings.resolve
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.launch

class CrewMessagingService : FirebaseMessagingService() {

    /**
     * Routing is driven only by data["type"]; a missing or unrecognised type falls to the general
     * branch at the end.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data    = message.data
        val type    = data["type"]
        val groupId = data["group_id"]

        val lang = SettingsRepository.currentLanguage

        // notification payload in FCM notification field — prefer it, fall back to data fields
        val notifTitle = message.notification?.title ?: data["title"]
        val notifBody  = message.notification?.body  ?: data["body"]

        when (type) {
            "campaign" -> {
                val campaignId = data["campaign_id"]
                // A missing or blank campaign id still yields a notification, but without a deep
                // link or the campaigns channel.
                if (!campaignId.isNullOrBlank()) {
                    val title = notifTitle ?: resolve(NotificationHelper.newUpdate, lang)
                    val body  = notifBody  ?: resolve(NotificationHelper.somethingNew, lang)
                    // Uri.encode keeps characters such as '&' or '=' in the id from breaking the
                    // query string.
                    val link = Uri.parse("crew://campaign?id=${Uri.encode(campaignId)}")
                    NotificationHelper.createChannels(applicationContext)
                    val intent = NotificationHelper.createViewIntent(applicationContext, link, "campaign")
                        .putExtra("campaign_id", campaignId)
                    // The request code is derived from the campaign id, so FLAG_UPDATE_CURRENT
                    // only rewrites the pending intent of the same campaign, while other campaigns
                    // keep their own.
                    val pendingIntent = PendingIntent.getActivity(
                        applicationContext, "camp$campaignId".hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // Using the same hash as notification id means a repeated push for one
                    // campaign replaces the earlier notification instead of stacking.
                    NotificationHelper.showNotification(
                        applicationContext, "campaigns",
                        android.R.drawable.ic_dialog_info, title, body, pendingIntent,
                        "camp$campaignId".hashCode()
                    )
                } else {
                    NotificationHelper.showGeneralNotification(
                        applicationContext, "campaign",
                        notifTitle ?: resolve(NotificationHelper.newUpdate, lang),
                        notifBody  ?: resolve(NotificationHelper.somethingNew, lang)
                    )
                }
            }
            "location_request" -> {
                val title = notifTitle ?: resolve(NotificationHelper.locationShareRequest, lang)
                val body  = notifBody  ?: resolve(NotificationHelper.locationShareInvite, lang)
                NotificationHelper.createChannels(applicationContext)
                val uri   = "crew://live-location${if (groupId != null) "?group_id=${Uri.encode(groupId)}" else ""}"
                val intent = NotificationHelper.createViewIntent(applicationContext, Uri.parse(uri), "location_request")
                if (groupId != null) intent.putExtra("group_id", groupId)
                val pendingIntent = PendingIntent.getActivity(
                    applicationContext, "loc${groupId ?: ""}".hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                NotificationHelper.showNotification(
                    applicationContext, "location_requests",
                    android.R.drawable.ic_dialog_map, title, body, pendingIntent,
                    "loc${groupId}".hashCode()
                )
            }
            "expense_comment", "settlement_recorded" -> {
                // Without a group there is nothing to deep-link to, so the raw type string serves
                // as the general notification's identifier.
                if (groupId.isNullOrBlank()) {
                    NotificationHelper.showGeneralNotification(
                        applicationContext, type,
                        notifTitle ?: resolve(NotificationHelper.expenseUpdate, lang),
                        notifBody  ?: resolve(NotificationHelper.expenseUpdateDetail, lang)
                    )
                } else {
                    val expenseId = data["expense_id"]
                    val title = notifTitle ?: resolve(NotificationHelper.expenseUpdate, lang)
                    val body  = notifBody  ?: resolve(NotificationHelper.expenseUpdateDetail, lang)
                    NotificationHelper.createChannels(applicationContext)
                    val uri   = "crew://expense?group_id=${Uri.encode(groupId)}${if (expenseId != null) "&expense_id=${Uri.encode(expenseId)}" else ""}"
                    val intent = NotificationHelper.createViewIntent(applicationContext, Uri.parse(uri), type)
                    intent.putExtra("group_id", groupId)
                    if (expenseId != null) intent.putExtra("expense_id", expenseId)
                    val pendingIntent = PendingIntent.getActivity(
                        applicationContext, "fin$groupId${expenseId ?: ""}".hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // The id prefers the expense id, so several comments on one expense collapse
                    // into a single notification, while group-only updates share one per group.
                    NotificationHelper.showNotification(
                        applicationContext, "finance_updates",
                        android.R.drawable.ic_dialog_info, title, body, pendingIntent,
                        "fin${expenseId ?: groupId}".hashCode()
                    )
                }
            }
            "join_approved", "join_request" -> {
                // Both join types share the channel and the plain app launch intent; only the
                // default texts differ.
                val approved = type == "join_approved"
                val title = notifTitle ?: resolve(if (approved) NotificationHelper.newUpdateNotice else NotificationHelper.joinRequest, lang)
                val body  = notifBody  ?: resolve(if (approved) NotificationHelper.openAppForDetails else NotificationHelper.joinRequestPending, lang)
                NotificationHelper.createChannels(applicationContext)
                // getLaunchIntentForPackage may return null, in which case the notification is
                // shown with a null pending intent.
                val launchIntent = applicationContext.packageManager
                    .getLaunchIntentForPackage(applicationContext.packageName)
                val pendingIntent = launchIntent?.let {
                    // The launch intent is started from outside an activity, so it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    PendingIntent.getActivity(
                        applicationContext, "join${groupId ?: ""}".hashCode(),
                        it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                }
                NotificationHelper.showNotification(
                    applicationContext, "join_requests",
                    android.R.drawable.ic_dialog_info,
                    title, body, pendingIntent,
                    "join$groupId".hashCode()
                )
            }
            else -> {
                // The identifier falls back in order; for example with no notification_id but
                // expense_id "e7" it is "e7", and with none of the keys and no title it is the
                // empty string.
                val notificationId = data["notification_id"] ?: data["expense_id"] ?: type ?: notifTitle ?: ""
                NotificationHelper.showGeneralNotification(
                    applicationContext, notificationId,
                    notifTitle ?: resolve(NotificationHelper.newUpdateNotice, lang),
                    notifBody  ?: resolve(NotificationHelper.openAppForDetails, lang)
                )
            }
        }
    }

    /** Called by FCM when the registration token changes; registers it in the background. */
    override fun onNewToken(token: String) {
        // The application context is captured before launching so the coroutine holds the app
        // context rather than the service.
        val context = applicationContext
        // Registration runs on the registrar's coroutine scope, so onNewToken returns without
        // waiting for the network work.
        DeviceTokenRegistrar.scope.launch {
            PendingTokenRetry(token, context).invoke()
        }
    }
}
