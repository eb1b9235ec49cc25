/*
 * Fetches the device location once and holds the shared loading flag true for the whole fetch.
 * With a result, it reports the coordinates to the callback and then moves the map to them.
 */
package app.map

import android.content.Context
import android.location.Location
import androidx.compose.runtime.MutableState
import location.tracking.LocationFetcher
import kotlinx.coroutines.CoroutineScope
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

internal class LocateUserCoroutine(
    private val context: Context,
    private val onLocated: (Double, Double) -> Unit,
    private val mapView: MapView,
    private val loadingState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = true
        val location: Location? = LocationFetcher.fetchLocation(context)
        // The flag is cleared before the null check, so a lookup that returns null also ends
        // loading; an exception from fetchLocation skips this line.
        loadingState.value = false
        if (location != null) {
            val lat = location.latitude
            val lng = location.longitude
            // A null location leaves both the callback and the map untouched. Otherwise the
            // callback runs first, then the map animates to the point and the zoom is set to 16.
            onLocated(lat, lng)
            mapView.controller.animateTo(GeoPoint(location.latitude, location.longitude))
            mapView.controller.setZoom(16.0)
        }
    }
}
