package app.ui.icons

import androidx.compose.ui.graphics.vector.ImageVector

/** Icons built in code, kept once built. */
object IconCache {
    var ellipsis: ImageVector? = null
}
