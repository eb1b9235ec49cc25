package app.documents

import app.home.AppStateStore
import app.home.OverlayRequest
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function4

/**
 * A single stateless instance that renders itemViewerScreen for every request, passing on the
 * controller and request with adjusted changed flags.
 */
object ScreenContentLambda : Function4<AppStateStore, app.home.OverlayRequest, androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) = itemViewerScreen(controller, request, composer, changed and 0xe or 0x40)
}
