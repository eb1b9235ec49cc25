/*
 * Supplies the filled offline-pin Material icon through one accessor.
 */
package app.ui.groups

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OfflinePin
import androidx.compose.ui.graphics.vector.ImageVector

object AppUtils {
    fun getOfflinePinIcon(): ImageVector = Icons.Filled.OfflinePin
}
