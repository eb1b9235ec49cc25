/*
 * Fetches the Firebase Messaging token and registers it with the status string. This happens only
 * when status is non-null and the token is non-empty, and each registration is logged to
 * analytics.
 */
package app.norlavio

import app.analytics.AnalyticsHub
import app.repository.ExpenseRepository
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Registers this device's FCM token with the repository for a guest.
 */
object PushTokenRegistrar {

    suspend fun registerPushToken(repository: ExpenseRepository, status: String?) {
        val wrapped = status ?: return
        // Any failure while getting the token becomes null, so registration is skipped without
        // throwing.
        val result = runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()
        if (!result.isNullOrEmpty()) {
            repository.registerToken(result, wrapped)
            AnalyticsHub.broadcastEvent("guest_push_registered", emptyMap())
        }
    }
}
