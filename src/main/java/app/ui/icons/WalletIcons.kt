package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.ui.graphics.vector.ImageVector

/** The pending changes' clock, built once when first shown. */
var cachedClockIcon: ImageVector? = null

object OfflineIcons {
    fun getNotOfflineIcon(): ImageVector = Icons.Filled.CloudOff
}
