package geo

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.map.LocationPickerDialog

/**
 * Picks a point for the places form: the app's location picker (an address searched, a point
 * tapped on the map or the device's position). [onPicked] gets the point and its address, empty
 * when the geocoder found none; [onDismiss] is its Cancel.
 */
@Composable
fun CoordinatePicker(modifier: Modifier, onDismiss: () -> Unit = {}, onPicked: (GeoPoint, String) -> Unit) =
    LocationPickerDialog(null, { onPicked(GeoPoint(it.lat, it.lng), it.address.orEmpty()) }, onDismiss, modifier)
