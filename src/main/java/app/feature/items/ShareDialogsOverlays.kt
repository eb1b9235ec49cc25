package app.feature.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet

/**
 * The places area's create and edit overlays around the item sheets, as RouteContentLambda calls
 * them: locations and contacts get CreateItemOverlay and EditItemOverlay, other items the sheet
 * they wrap.
 */
object ShareDialogs {
    private val create = Overlay { c, r, delegate -> CreateItemOverlay(c, r) { c2, r2 -> delegate.invoke(c2, r2, currentComposer, 0) } }
    private val edit = Overlay { c, r, delegate -> EditItemOverlay(c, r) { c2, r2 -> delegate.invoke(c2, r2, currentComposer, 0) } }

    fun requestOverlay(controller: AppStateStore, request: OverlayRequest, delegate: Sheet, composer: Composer, changed: Int) =
        (create.content as ComposableLambda).invoke(controller, request, delegate, composer, changed)

    fun itemOverlay(controller: AppStateStore, request: OverlayRequest, delegate: Sheet, composer: Composer, changed: Int) =
        (edit.content as ComposableLambda).invoke(controller, request, delegate, composer, changed)

    private class Overlay(val content: @Composable (AppStateStore, OverlayRequest, Sheet) -> Unit)
}
