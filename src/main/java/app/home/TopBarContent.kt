/*
 * Wraps the caller's content in a Surface that uses the theme's large shape and surface color. The
 * state store and overlay request are passed to the content unchanged.
 */
package app.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

@Composable
fun TopBarContent(
    content: @Composable (AppStateStore, OverlayRequest) -> Unit,
    stateStore: AppStateStore,
    request: OverlayRequest,
) {
    Surface(
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
    ) {
        content(stateStore, request)
    }
}
