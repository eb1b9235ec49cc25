package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Sizes of the item tiles. */
object ItemModifiers {
    val captionSpacing = 4.dp
}

/** Text styles of the item tiles. */
object ItemTextStyles {
    val caption = AppType.small
}

/** The ring a tile shows while items are being selected. */
@Composable
fun SelectionModeIndicator(modifier: Modifier) {
    androidx.compose.foundation.layout.Box(modifier.size(16.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant))
}
