package app.prefs

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.elroria.app.ui.locations.location.LocationForegroundService

/** The "live_location" preferences: whether this device shares its location. */
object LiveLocationPrefs {
    /** Stores [sharing]; while sharing, the foreground service sends the device's locations. */
    fun save(context: Context, sharing: Boolean) {
        val wasSharing = isSharing(context)
        context.getSharedPreferences("live_location", Context.MODE_PRIVATE).edit().putBoolean("is_sharing", sharing).apply()
        val service = Intent(context, LocationForegroundService::class.java)
        if (sharing) ContextCompat.startForegroundService(context, service)
        // The stop request also goes through startForegroundService, which the service answers
        // by promoting itself before it stops.
        else if (wasSharing) ContextCompat.startForegroundService(context, service.setAction(LocationForegroundService.ACTION_STOP))
    }

    fun isSharing(context: Context): Boolean =
        context.getSharedPreferences("live_location", Context.MODE_PRIVATE).getBoolean("is_sharing", false)
}
