package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Place
import androidx.compose.ui.graphics.vector.ImageVector

fun archiveIcon(): ImageVector = Icons.Filled.Archive

/** The marks of an item row. */
object ItemIcons {
    /** An item with a place. */
    val marker: ImageVector = Icons.Filled.Place
}
