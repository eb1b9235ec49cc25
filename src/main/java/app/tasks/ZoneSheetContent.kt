/*
 * A composable entry point that renders ItemSheet with the given controller and overlay request.
 */
package app.tasks

import androidx.compose.runtime.Composable
import app.home.AppStateStore
import app.home.OverlayRequest

internal object ZoneSheetContent {

    @Composable
    operator fun invoke(controller: AppStateStore, request: OverlayRequest) {
        ItemSheet(controller, request)
    }
}
