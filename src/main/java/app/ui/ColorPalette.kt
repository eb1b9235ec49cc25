package app.ui

import androidx.compose.ui.graphics.Color

/** The brand colours, one per theme, in the system palette that AppTheme's surfaces use. */
object ColorPalette {
    val primaryLight = Color(0xFF007AFF)
    val primaryDark = Color(0xFF0A84FF)
}

/** Accent colours shared by both themes. */
object AccentColors {
    val secondary = Color(0xFF34C759)
    val error = Color(0xFFFF3B30)
}
