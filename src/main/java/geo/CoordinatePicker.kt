package geo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource

private val latitudeLabel = LocalizedString("קו רוחב", "Latitude")
private val longitudeLabel = LocalizedString("קו אורך", "Longitude")

/**
 * Picks a point: its latitude and longitude (each within range) and the address that goes with it.
 * [onPicked] gets the point and the address.
 */
@Composable
fun CoordinatePicker(modifier: Modifier, onPicked: (GeoPoint, String) -> Unit) {
    var lat by remember { mutableStateOf("") }
    var lng by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    val point = lat.trim().toDoubleOrNull()?.takeIf { it in -90.0..90.0 }?.let { la ->
        lng.trim().toDoubleOrNull()?.takeIf { it in -180.0..180.0 }?.let { GeoPoint(la, it) }
    }
    Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val numbers = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        OutlinedTextField(lat, { lat = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(latitudeLabel)) }, keyboardOptions = numbers, singleLine = true)
        OutlinedTextField(lng, { lng = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(longitudeLabel)) }, keyboardOptions = numbers, singleLine = true)
        OutlinedTextField(address, { address = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.addressDetails)) }, singleLine = true)
        Button(onClick = { point?.let { onPicked(it, address.trim()) } }, enabled = point != null, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(StringResources.done))
        }
    }
}
