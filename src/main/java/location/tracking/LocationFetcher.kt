package location.tracking

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/** One location fix from the device. */
object LocationFetcher {
    /** The newest last-known fix among the device's location providers; null without permission or fix. */
    @SuppressLint("MissingPermission")
    fun fetchLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return runCatching {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        }.getOrNull()
    }
}
