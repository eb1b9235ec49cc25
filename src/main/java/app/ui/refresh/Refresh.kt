/*
 * Gives a one-method contract for reloading data, and an icon button for it. The button shows the
 * filled refresh icon at RefreshIndicatorSize in the given tint and calls onRefresh when tapped.
 */
package app.ui.refresh

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Something whose data the user can reload. */
fun interface RefreshController {
    /**
     * Because this is a fun interface, a plain lambda can stand for a RefreshController.
     */
    fun refresh()
}

val RefreshIndicatorSize = 20.dp
val RefreshIndicatorStrokeWidth = 2.dp

@Composable
fun RefreshButton(onRefresh: () -> Unit, tint: Color) {
    IconButton(onClick = onRefresh) {
        Icon(Icons.Filled.Refresh, contentDescription = null, tint = tint, modifier = Modifier.size(RefreshIndicatorSize))
    }
}
