package com.elroria.app

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * The device's geocoder for the tests. Robolectric's ShadowGeocoder answers name searches only
 * through the listener call and keeps its addresses per instance, while the location picker makes
 * a new Geocoder for each blocking lookup: this shadow answers those from the addresses in
 * [places], by the words of the address line (search) and by the nearest one (reverse).
 */
@Implements(Geocoder::class)
class DeviceGeocoder {
    companion object {
        val places = mutableListOf<Address>()

        fun place(line: String, lat: Double, lng: Double) =
            Address(Locale.US).apply { setAddressLine(0, line); latitude = lat; longitude = lng }

        @JvmStatic
        @Implementation
        fun isPresent() = true
    }

    @Implementation
    fun getFromLocationName(name: String, max: Int, south: Double, west: Double, north: Double, east: Double): List<Address> =
        places.filter { it.getAddressLine(0).contains(name.trim(), ignoreCase = true) }.take(max)

    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        places.sortedBy { (it.latitude - lat) * (it.latitude - lat) + (it.longitude - lng) * (it.longitude - lng) }.take(max)
}
