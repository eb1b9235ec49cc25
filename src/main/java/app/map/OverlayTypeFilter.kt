/*
 * Passed to removeAll on a map's overlay list, it strips every osmdroid Marker and keeps all other
 * overlay types.
 */
package app.map

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

/** Predicate that matches marker overlays. */
class OverlayTypeFilter(
    private val kind: Int,
) : (Overlay) -> Boolean {
    override fun invoke(overlay: Overlay): Boolean {
        return overlay is Marker
    }

    companion object {
        val OVERLAY_FILTER = OverlayTypeFilter(0)
        val OVERLAY_FILTER_ALT = OverlayTypeFilter(1)
    }
}
