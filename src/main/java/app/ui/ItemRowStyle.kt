package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.OpenInNew
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The colour of an item row's icon and of a checked mark. */
val AccentColor: Color = ColorPalette.primaryLight

/** Sizes of an item row. */
object ItemDimens {
    val spacing = 8.dp
}

/** Text styles of an item row: its title, its second line and its caption. */
object ItemTextStyles {
    val title = TextStyle(fontSize = 15.sp)
    val subtitle = TextStyle(fontSize = 13.sp)
    val caption = TextStyle(fontSize = 11.sp)
    val description = TextStyle(fontSize = 13.sp)
    val label = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium)
    val body = TextStyle(fontSize = 14.sp)
    val detail = subtitle
    val footnote = caption
    val amount = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    @JvmField val Amount = amount
    val RowActionText = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium)
    val emptyState = subtitle
    val screenTitle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
    val sectionTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    val sectionLabel = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}

/** The mark at the end of a row that opens its item. */
val OpenIcon: ImageVector = Icons.AutoMirrored.Outlined.OpenInNew

/** The app's symbols. */
object SymbolCatalog {
    /** The checked mark of a row that can be checked. */
    fun primarySymbol(): ImageVector = Icons.Filled.CheckCircle

    /** Data kept on the device, shown while offline. */
    val Offline: ImageVector = Icons.Filled.CloudOff

    /** The glyph of an item's map pin: its icon's, else a person for a contact and a place for the rest. */
    fun iconFor(icon: String?, type: String): ImageVector =
        icon?.let { MapMarkerIcons.placeIcons[it] } ?: if (type == "contact") Icons.Filled.Person else Icons.Filled.Place
}
