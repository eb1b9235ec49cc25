package app.map

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** One pin on the mini map; [color], [glyph] and [emoji] are optional. */
data class MiniMapPin internal constructor(
    val lat: Double,
    val lng: Double,
    val label: String,
    val color: Color?,
    val glyph: ImageVector?,
    val emoji: String?
)
