/*
 * Exposes Material's filled check icon as an ImageVector through one object.
 */
package app.drawables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.ui.graphics.vector.ImageVector

object ScopeKt {
    fun checkIcon(): ImageVector = Icons.Filled.Check
}
