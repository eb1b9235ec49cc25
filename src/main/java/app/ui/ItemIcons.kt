package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.documents.FileKind
import app.documents.FileTypes

// The icons and colours of a file or folder row.

/** An item's colour tag, by the name the detail stores. */
val tagColors = mapOf(
    "red" to EventTypeColors.redColor, "orange" to EventTypeColors.orangeColor, "green" to EventTypeColors.greenColor,
    "blue" to EventTypeColors.blueColor, "indigo" to EventTypeColors.indigoColor, "pink" to EventTypeColors.pinkColor,
)

/** The colour of a file's kind, by its mime type. */
val typeColors = mapOf(
    "application/pdf" to EventTypeColors.redColor, "image/jpeg" to EventTypeColors.greenColor,
    "image/png" to EventTypeColors.greenColor, "video/mp4" to EventTypeColors.indigoColor,
)

/** A colour picked by the name, the same one each time. */
fun fallbackColor(name: String): Color =
    listOf(EventTypeColors.blueColor, EventTypeColors.orangeColor, EventTypeColors.mintColor, EventTypeColors.bronzeColor)[Math.floorMod(name.hashCode(), 4)]

/** The text on a file's badge in place of its icon. */
val badgeTextStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.White)

/** The icon of a file's kind, from its mime type or name. */
fun iconForItem(mime: String?, name: String): ImageVector = when (FileTypes.fileKindOf(mime, name)) {
    FileKind.PDF -> Icons.Filled.PictureAsPdf
    FileKind.IMAGE -> Icons.Filled.Image
    FileKind.VIDEO -> Icons.Filled.Movie
    else -> Icons.Filled.Description
}

object ItemIconDefaults {
    val style: Modifier = Modifier.size(24.dp)
}

@Composable
fun ItemIcon(icon: ImageVector, modifier: Modifier, tint: Color) = Icon(icon, contentDescription = null, modifier = modifier, tint = tint)
