package app.car

import androidx.car.app.model.C_2
import app.map.openNavigation
import com.elroria.app.data.GroupLocation

class LocationClickListener(private val screen: LiveScreen, private val location: GroupLocation) :
    C_2 {
    override fun onClick() {
        // For a member who is not live, these are the last known coordinates.
        openNavigation(
            screen.a_3,
            location.lat,
            location.lng,
            null,
        )
    }
}
