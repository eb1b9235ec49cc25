/*
 * Routes an overlay request to the right screen, choosing by kind. Kinds 0, 1 and 4 look at the
 * request's type argument and call the delegate only when the type doesn't match. Kinds 2, 3 and
 * the rest pass the delegate on to ShareDialogs or AgendaRows instead of calling it here. Every
 * branch forwards the controller and request, adjusting the changed flags first.
 */
package app.documents

import app.home.AppStateStore
import app.home.OverlayRequest
import app.feature.items.ShareDialogs
import app.tasks.AgendaRows
import androidx.compose.runtime.Composer

class RouteContentLambda(private val delegate: Function4<AppStateStore, app.home.OverlayRequest, androidx.compose.runtime.Composer, Int, Any?>, private val kind: Int) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        when (kind) {
            // A "document" request opens the document list; any other type goes to the delegate.
            0 -> if (request.args["type"] == "document") DocumentListScreen(controller, request, composer, changed and 0xe or 0x40) else delegate.invoke(controller, request, composer, changed and 0xe or 0x40)
            // Like kind 0, except that "document" requests open the item detail screen.
            1 -> if (request.args["type"] == "document") itemDetailScreen(controller, request, composer, changed and 0xe or 0x40) else delegate.invoke(controller, request, composer, changed and 0xe or 0x40)
            // Here the delegate is passed along as a parameter and the callee decides whether to
            // use it.
            2 -> ShareDialogs.requestOverlay(controller, request, delegate, composer, changed and 0xe or 0x40 or (changed and 0x70))
            3 -> ShareDialogs.itemOverlay(controller, request, delegate, composer, changed and 0xe or 0x40 or (changed and 0x70))
            // Without an explicit type in the request, the controller's current state decides
            4 -> if ((request.args["type"] ?: controller.syncState?.key) in listOf("task", "event")) AgendaRows.open(controller, request, composer, changed and 0xe or 0x40 or (changed and 0x70)) else delegate.invoke(controller, request, composer, changed and 0xe or 0x40 or (changed and 0x70))
            else -> AgendaRows.ItemContent(controller, request, delegate, composer, changed and 0xe or 0x40 or (changed and 0x70))
        }
    }
}
