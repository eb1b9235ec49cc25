/*
 * Retries any token left pending in preferences, then fetches the current FCM token and uploads
 * it, leaving the pending key set to the current token only when that final upload fails.
 */
package app.push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Retries a pending token, then uploads the current FCM token.
 * The current token is kept as pending if its upload fails.
 */
class PendingTokenSync(private val appContext: Context) {

    suspend operator fun invoke() {
        val prefs = appContext.applicationContext.getSharedPreferences(DeviceTokenRegistrar.PREFS_NAME, Context.MODE_PRIVATE)
        val pending = prefs.getString(DeviceTokenRegistrar.PENDING_TOKEN_KEY, null)
        if (pending != null) {
            val retried = DeviceTokenRegistrar.uploadToken(pending)
            // A failed retry leaves the old token stored; the steps below may then clear it or
            // replace it with the current token.
            if (retried) {
                appContext.applicationContext.getSharedPreferences(DeviceTokenRegistrar.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().remove(DeviceTokenRegistrar.PENDING_TOKEN_KEY).apply()
            }
        }
        // A failed token fetch yields null, which skips the upload and leaves the pending key as
        // the retry left it.
        val current = runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()
        if (current != null) {
            val uploaded = DeviceTokenRegistrar.uploadToken(current)
            if (uploaded) {
                appContext.applicationContext.getSharedPreferences(DeviceTokenRegistrar.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().remove(DeviceTokenRegistrar.PENDING_TOKEN_KEY).apply()
            } else {
                appContext.applicationContext.getSharedPreferences(DeviceTokenRegistrar.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putString(DeviceTokenRegistrar.PENDING_TOKEN_KEY, current).apply()
            }
        }
    }
}
