package app.map

import android.annotation.SuppressLint
import android.location.LocationManager
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.settings.stringResource

/**
 * A sheet that picks a location: the device's last known position, from any provider that has
 * one (none without the location permission, and then the button stays disabled).
 */
@SuppressLint("MissingPermission")
@Composable
fun LocationPickerSheet(onPicked: (PickedLocation) -> Unit) {
    val context = LocalContext.current
    val last = remember {
        val manager = context.getSystemService(LocationManager::class.java)
        runCatching { manager?.getProviders(true)?.firstNotNullOfOrNull { manager.getLastKnownLocation(it) } }.getOrNull()
    }
    Button(
        onClick = { if (last != null) onPicked(PickedLocation(last.latitude, last.longitude, null)) },
        enabled = last != null,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    ) { Text(stringResource(myLocationLabel)) }
}
