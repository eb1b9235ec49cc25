package app.tasks

import androidx.compose.runtime.Composer
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet
import sheets.PlaceholderSheetContent

/**
 * The tasks area's sheets for task and event items, as RouteContentLambda calls them. Until the
 * tasks screens are joined, they show the placeholder that CrewApp seeds or hand on to the sheet
 * they wrap.
 */
object AgendaRows {
    fun open(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) =
        PlaceholderSheetContent(request.key, changed).invoke(controller, request, composer, changed)

    fun ItemContent(controller: AppStateStore, request: OverlayRequest, delegate: Sheet, composer: Composer, changed: Int) =
        delegate.invoke(controller, request, composer, changed)
}
