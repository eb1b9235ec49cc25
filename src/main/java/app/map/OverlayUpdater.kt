/*
 * Redraws the pin markers on an osmdroid MapView. It removes the overlays that
 * OverlayTypeFilter.OVERLAY_FILTER matches, adds one marker per MiniMapPin and one per
 * GroupLocation, and then invalidates the view so it redraws. Pins are added before locations, so
 * location markers come later in the overlay list.
 */
package app.map

import android.graphics.Bitmap
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.EventTypeColors as ColorPalette
import com.elroria.app.data.GroupLocation
import kotlin.collections.ArrayList
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

internal class OverlayUpdater(
    private val groups: ArrayList<MiniMapPin>,
    private val locations: List<GroupLocation>,
    private val iconScale: Float,
    private val iconMap: Map<ImageVector, Bitmap?>,
    private val highlighted: Boolean,
    private val markerBitmap: Bitmap?
) : Function1<MapView, Unit> {
    override fun invoke(mapView: MapView) {
        val overlays: MutableList<Overlay> = mapView.overlays
        // Removing matched overlays first lets the updater run again with new data without keeping
        // the earlier markers; overlays the filter does not match stay.
        overlays.removeAll(OverlayTypeFilter.OVERLAY_FILTER)
        for (item in groups) {
            val color = item.color ?: ColorPalette.pinkColor
            // The icon is still null when the map has no entry for the glyph or maps it to null.
            val icon = if (item.glyph != null) iconMap[item.glyph] else null
            mapView.overlays.add(pinMarker(mapView, item.lat, item.lng, item.label, color, icon, iconScale, item.emoji, 28.0f))
        }
        for (item in locations) {
            // Green is used only when highlighting is on and the location is live; every other
            // case uses pinColor.
            val color = if (highlighted && item.isLive) ColorPalette.greenColor else pinColor
            val name = item.displayName
            // A null or blank name becomes "?"; for example, "  " shows "?" while "Home" stays
            // unchanged.
            val nonBlankName = if (name != null) {
                val nonBlank = if (name.isBlank()) null else name
                nonBlank ?: "?"
            } else "?"
            // Location markers share markerBitmap, carry no emoji and use size 20, against 28 for
            // pins.
            mapView.overlays.add(pinMarker(mapView, item.lat, item.lng, nonBlankName, color, markerBitmap, iconScale, null, 20.0f))
        }
        mapView.invalidate()
    }
}
