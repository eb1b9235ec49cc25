package app.ui

import androidx.compose.ui.unit.dp

/** Spacing of the item screens. */
object ItemLayout {
    val fieldLabelGap = 8.dp
}
