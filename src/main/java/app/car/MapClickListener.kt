package app.car

import androidx.car.app.model.C_2
import app.map.openNavigation

class MapClickListener(val screen: NearbyItemsScreen, val latitude: Double, val longitude: Double) :
    C_2 {
    override fun onClick() {
        // Passes null as the fourth argument, the same as LocationClickListener.
        openNavigation(screen.a_3, latitude, longitude, null)
    }
}
