/*
 * Debounces a trimmed address query for 350 ms, then geocodes it on the IO dispatcher and stores
 * the results in a Compose state; a query under two characters clears the results at once.
 */
package app.map

import android.content.Context
import android.location.Geocoder
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun AddressSearchCoroutine(
    context: Context,
    queryState: MutableState<String>,
    resultsState: MutableState<List<GeoResult>>,
) {
    val query = queryState.value.trim()
    if (query.length < 2) {
        resultsState.value = emptyList(); return
    }
    // If the coroutine is cancelled during this delay, it ends here without geocoding or writing
    // results.
    delay(350) // debounce
    val q = query.trim()
    val results = if (q.length < 2 || !Geocoder.isPresent()) emptyList()
    else withContext(Dispatchers.IO) { geocodeAddress(context, q, 6) }
    resultsState.value = results
}
