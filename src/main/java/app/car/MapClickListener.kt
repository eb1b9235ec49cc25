/*
 * Starts navigation from a NearbyItemsScreen's car context to the coordinates fixed at
 * construction.
 */
package app.car

import androidx.car.app.model.OnClickListener
import app.map.openNavigation

class MapClickListener(val screen: NearbyItemsScreen, val latitude: Double, val longitude: Double) :
    OnClickListener {
    override fun onClick() {
        openNavigation(screen.carContext, latitude, longitude, null)
    }
}
