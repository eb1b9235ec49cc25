/*
 * Lookup tables from a marker's glyph name to its Material icon, one for members and one for
 * places; a name missing from a map looks up as null.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.ui.graphics.vector.ImageVector

/** The glyphs drawn on map markers, by name. */
object MapMarkerIcons {
    val memberIcons: Map<String, ImageVector> = mapOf("person" to Icons.Filled.Person)
    val placeIcons: Map<String, ImageVector> = mapOf("place" to Icons.Filled.Place, "home" to Icons.Filled.Home)
}
