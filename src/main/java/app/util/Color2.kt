package app.util

import androidx.compose.ui.graphics.toArgb
import app.ui.EventTypeColors

/** Marker colours taken in turn from the palette. */
object Color2 {
    fun colorFor(seed: Long): Int =
        EventTypeColors.colorPalette[Math.floorMod(seed, EventTypeColors.colorPalette.size.toLong()).toInt()].toArgb()
}
