/*
 * A composable dispatcher for shell overlay requests. Variant 0 renders NewItemForm, and every
 * other variant renders EditItemScreen. Both receive the same controller and request.
 */
package app.item

import androidx.compose.runtime.Composable
import app.home.OverlayRequest
import app.home.AppStateStore as ShellController

/**
 * Shows the item screen for a shell request; [variant] selects the screen.
 */
class ShellRequestLambda(private val variant: Int) {

    companion object {

        val ShellRequestHandler = ShellRequestLambda(0)

        val ShellRequestDefault = ShellRequestLambda(1)
    }

    @Composable
    operator fun invoke(controller: ShellController, request: OverlayRequest) {
        // Only 0 is tested, so ShellRequestDefault and any other value go to EditItemScreen.
        when (variant) {
            0 -> NewItemForm(controller = controller, request = request)
            else -> EditItemScreen(controller = controller, request = request)
        }
    }
}
