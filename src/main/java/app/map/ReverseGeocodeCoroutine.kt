/*
 * Looks up an address for a coordinate on the IO dispatcher, ends loading, and stores the address
 * on the picked location only if that location still matches.
 */
package app.map

import android.content.Context
import android.location.Geocoder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReverseGeocodeCoroutine(
    context: Context,
    latitude: Double,
    longitude: Double,
    loadingState: MutableState<Boolean>,
    resultState: MutableState<PickedLocation?>,
) {
    val address = if (!Geocoder.isPresent()) null
    else withContext(Dispatchers.IO) { reverseGeocode(context, latitude, longitude) }
    loadingState.value = false
    // A location whose coordinates changed meanwhile is kept as is, and a null location stays
    // null.
    resultState.value = resultState.value
        ?.let { if (it.lat == latitude && it.lng == longitude) it.copy(address = address) else it }
}
