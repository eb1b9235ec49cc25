package app.ui

import androidx.compose.ui.unit.dp

/** The corner radii of rounded shapes. */
object Corners {
    val medium = 12.dp
}
