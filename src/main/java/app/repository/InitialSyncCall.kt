package app.repository

import android.content.SharedPreferences

/**
 * Runs the initial sync and persists the sync flag once the sync succeeds or
 * [attempt] has reached 2.
 */
class InitialSyncCall(
        private val attempt: Int,
        private val prefs: SharedPreferences,
        private val syncFlagKey: String,
        private val repository: ApiService,
) {
    suspend operator fun invoke() {
        // An exception from initialSync counts as a failure.
        val success = runCatching { repository.initialSync() }.getOrDefault(false)
        // On failure, attempts 0 and 1 leave the flag unset so a retry follows. From attempt 2 on,
        // the flag is set anyway.
        if (success || attempt >= 2) {
            prefs.edit().putBoolean(syncFlagKey, true).apply()
        }
        // Always release the re-entrancy guard so that subsequent calls can retry.
        repository.isSyncing.set(false)
    }
}
