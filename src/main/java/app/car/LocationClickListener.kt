/*
 * Starts navigation from the screen's car context to the clicked member's stored coordinates,
 * passing null as the last argument.
 */
package app.car

import androidx.car.app.model.OnClickListener
import app.map.openNavigation
import com.elroria.app.data.GroupLocation

class LocationClickListener(private val screen: LiveScreen, private val location: GroupLocation) :
    OnClickListener {
    override fun onClick() {
        openNavigation(
            screen.carContext,
            location.lat,
            location.lng,
            null,
        )
    }
}
