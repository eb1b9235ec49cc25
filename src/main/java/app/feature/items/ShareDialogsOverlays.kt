package app.feature.items

import androidx.compose.runtime.Composer
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet

/**
 * The places area's create and edit overlays around the item sheets, as RouteContentLambda calls
 * them. Until the places screens are joined, they hand on to the sheet they wrap.
 */
object ShareDialogs {
    fun requestOverlay(controller: AppStateStore, request: OverlayRequest, delegate: Sheet, composer: Composer, changed: Int) =
        delegate.invoke(controller, request, composer, changed)

    fun itemOverlay(controller: AppStateStore, request: OverlayRequest, delegate: Sheet, composer: Composer, changed: Int) =
        delegate.invoke(controller, request, composer, changed)
}
