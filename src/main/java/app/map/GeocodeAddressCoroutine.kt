/*
 * Looks up a place-name query with the platform Geocoder in the device's default locale and
 * converts up to maxResults addresses into GeoResult values.
 */
package app.map

import android.content.Context
import android.location.Geocoder
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal class GeocodeAddressCoroutine(
    private val context: Context,
    private val query: String,
    private val maxResults: Int
) : suspend (CoroutineScope) -> List<GeoResult> {
    override suspend fun invoke(scope: CoroutineScope): List<GeoResult> {
        // Any geocoder failure yields an empty result list.
        return runCatching {
            val list = Geocoder(context, Locale.getDefault()).getFromLocationName(query, maxResults)
            // A null list from the geocoder also becomes empty, and addresses whose conversion
            // returns null are dropped.
            list?.mapNotNull { it.toGeoResult() } ?: emptyList()
        }.getOrDefault(emptyList())
    }
}
