/*
 * Handles a HomeScreen row click by pushing a new screen onto the car screen stack; the new screen
 * shares the home screen's car context and repository.
 */
package app.car

import androidx.car.app.ScreenManager
import androidx.car.app.model.OnClickListener

class ScreenActionClick(private  val screen: HomeScreen, private val index: Int) : OnClickListener {
    override fun onClick() {
        val screenManager = screen.carContext.getCarService(ScreenManager::class.java)
        when (index) {
            0 -> screenManager.push(
                NearbyItemsScreen(
                    screen.carContext,
                    screen.repository,
                )
            )

            // Any index other than 0 or 1 opens the groups screen.
            1 -> screenManager.push(LiveScreen(screen.carContext, screen.repository))
            else -> screenManager.push(GroupsScreen(screen.carContext, screen.repository))
        }
    }
}
