package app.documents

import androidx.compose.runtime.Composer
import app.home.AppStateStore
import app.home.OverlayRequest
import sheets.PlaceholderSheetContent

// The documents area's sheets for a "document" item, as RouteContentLambda calls them. Until the
// documents screens are joined, they show the placeholder that CrewApp seeds.

fun DocumentListScreen(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) =
    PlaceholderSheetContent(request.key, changed).invoke(controller, request, composer, changed)

fun itemDetailScreen(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) =
    PlaceholderSheetContent(request.key, changed).invoke(controller, request, composer, changed)
