/*
 * Uploads one token and records the outcome in preferences: the token is stored under the pending
 * key when the upload fails, and the key is cleared when it succeeds.
 */
package app.push

import android.content.Context

/**
 * Uploads the given token, keeping it as pending if the upload fails.
 */
class PendingTokenRetry(private val token: String, private val appContext: Context) {

    suspend operator fun invoke() {
        val success = DeviceTokenRegistrar.uploadToken(token)
        if (!success) {
            appContext.applicationContext.getSharedPreferences(DeviceTokenRegistrar.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(DeviceTokenRegistrar.PENDING_TOKEN_KEY, token).apply()
        } else {
            // Clearing removes whatever token is pending, even one stored by another caller.
            appContext.applicationContext.getSharedPreferences(DeviceTokenRegistrar.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().remove(DeviceTokenRegistrar.PENDING_TOKEN_KEY).apply()
        }
    }
}
