/*
 * Keeps a random per-install guest ID in SharedPreferences, and getGuestHeaders turns it into
 * request headers together with the platform and app version. The constructor picks the store: a
 * given one, the "crew_tasks" preferences, or, for mode 2, the Firebase app-id preferences, which
 * are cleared once after a restore from backup. The ID is created on its first read and then stays
 * the same for as long as the store keeps it.
 */
package app.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.File
import java.io.IOException
import java.util.UUID

class GuestIdentity {
    val prefs: SharedPreferences

    constructor(prefs: SharedPreferences) {
        this.prefs = prefs
    }

    /**
     * Mode 2 opens the Firebase app-id store and clears it when the app was restored
     * from a backup; any other mode opens the task preferences.
     */
    constructor(context: Context, mode: Int) {
        when (mode) {
            2 -> {
                val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0)
                prefs = sharedPreferences
                val noBackupFilesDir = ContextCompat.getNoBackupFilesDir(context)
                val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
                // The marker file is in the no-backup directory, so a restore brings back the
                // preferences but not the file; on a fresh install the file is also absent, but
                // the preferences are empty and nothing is cleared.
                if (!file.exists()) {
                    try {
                        // createNewFile returns false if the file already exists, so the clear
                        // check runs only for the caller that creates it.
                        if (file.createNewFile()) {
                            val empty = synchronized(this) { sharedPreferences.all.isEmpty() }
                            if (!empty) {
                                Log.i("FirebaseMessaging", "App restored, clearing state")
                                synchronized(this) { sharedPreferences.edit().clear().commit() }
                            }
                        }
                    } catch (e: IOException) {
                        // Level 3 is Log.DEBUG.
                        if (Log.isLoggable("FirebaseMessaging", 3)) {
                            Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                        }
                    }
                }
            }
            else -> {
                prefs = context.applicationContext.getSharedPreferences("crew_tasks", 0)
            }
        }
    }

    /** Returns this device's stable guest ID, generating one on first call. */
    fun getOrCreateGuestId(): String {
        return prefs.getString(PREF_GUEST_DEVICE_ID, null) ?: run {
            val newId = UUID.randomUUID().toString()
            // apply writes in the background, and the new ID is returned at once.
            prefs.edit().putString(PREF_GUEST_DEVICE_ID, newId).apply()
            newId
        }
    }

    /**
     * Returns the headers that identify this guest device, its platform and the app version.
     */
    fun getGuestHeaders(): Map<String, String> {
        val id = getOrCreateGuestId()
        return mapOf(
            HEADER_GUEST_ID to id,
            HEADER_GUEST_PLATFORM to "android",
            HEADER_APP_VERSION to "1.0.30",
        )
    }

    companion object {
        const val HEADER_GUEST_ID = "X-Guest-Id"
        const val HEADER_GUEST_PLATFORM = "X-Guest-Platform"
        const val HEADER_APP_VERSION = "X-App-Version"
        private const val PREF_GUEST_DEVICE_ID = "guestDeviceId"
    }
}
