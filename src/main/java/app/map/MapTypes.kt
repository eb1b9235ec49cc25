package app.map

import android.content.Context
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.util.LruCache
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint

/** A one-off message of the live map: a permission prompt, or an error ([ErrorState]). */
sealed interface UiMessage {
    data object NeedPermission : UiMessage
}

/** Where a location request (nudge) to a member stands. */
enum class SendStatus { IDLE, SENDING, SENT }

/** The points to fit the map camera to: saved places first, then sharers. */
data class AllLocations(val points: List<Pair<Double, Double>>)

/** Rendered marker bitmaps, at most [maxSize] of them. */
class BitmapCache(maxSize: Int) : LruCache<Any, Bitmap>(maxSize)

/** Hands map taps to the latest callback in [onTap]. */
class MapTapReceiver(private val onTap: State<(GeoPoint) -> Unit>) : MapEventsReceiver {
    override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
        onTap.value(p)
        return true
    }

    override fun longPressHelper(p: GeoPoint): Boolean = false
}

/** Name, first address line and coordinates of a geocoder hit; null without coordinates. */
internal fun Address.toGeoResult(): GeoResult? {
    if (!hasLatitude() || !hasLongitude()) return null
    val line = getAddressLine(0) ?: featureName ?: return null
    return GeoResult(featureName ?: line, line, latitude, longitude)
}

internal suspend fun geocodeAddress(context: Context, query: String, maxResults: Int): List<GeoResult> =
    coroutineScope { GeocodeAddressCoroutine(context, query, maxResults).invoke(this) }

/** The first address line at a point, or null when the geocoder finds none. */
internal suspend fun reverseGeocode(context: Context, latitude: Double, longitude: Double): String? =
    withContext(Dispatchers.IO) {
        runCatching { Geocoder(context).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.getAddressLine(0) }.getOrNull()
    }
