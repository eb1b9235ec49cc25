/*
 * Adapts LocationShareScreen to a four-argument function object taking the store, the overlay
 * request, a Composer and change flags. invoke masks changed with 0xe, sets 0x40 and calls the
 * shared composable through ComposableLambda; for example, 0x7 becomes 0x46.
 */
package app.map

import app.home.AppStateStore
import app.home.OverlayRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

internal class ShellRequestRenderer : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    override fun invoke(shell: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (screen as ComposableLambda).invoke(shell, request, composer, (changed and 0xe) or 0x40)
    }

    private companion object {
        val screen: @Composable (AppStateStore, OverlayRequest) -> Unit = { shell, request -> LocationShareScreen(shell, request) }
    }
}
