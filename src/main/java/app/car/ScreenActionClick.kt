package app.car

import androidx.car.app.model.C_2
import androidx.car.app.y_2

class ScreenActionClick(private  val screen: HomeScreen, private val index: Int) : C_2 {
    override fun onClick() {
        val screenManager = screen.a_3.b(y_2::class.java) as y_2
        // The index matches the row order in HomeScreen: 0 is nearby items, 1 is live, and
        // anything else is groups.
        when (index) {
            0 -> screenManager.a(
                NearbyItemsScreen(
                    screen.a_3,
                    screen.repository,
                )
            )

            1 -> screenManager.a(LiveScreen(screen.a_3, screen.repository))
            else -> screenManager.a(GroupsScreen(screen.a_3, screen.repository))
        }
    }
}
