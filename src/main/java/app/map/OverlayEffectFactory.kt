/*
 * For kinds 0 to 2 it calls map.d() and returns a Dimensions that wraps the map with that kind.
 * Any other kind returns the map itself.
 */
package app.map

import org.osmdroid.views.MapView

class OverlayEffectFactory(
    private val map: MapView,
    private val kind: Int,
) : (Any) -> Any {
    override fun invoke(scope: Any): Any {
        if (kind == 0) {
            map.d()
            return Dimensions(map, 0)
        }
        if (kind == 1) {
            map.d()
            return Dimensions(map, 1)
        }
        if (kind == 2) {
            map.d()
            return Dimensions(map, 2)
        }
        return map
    }
}
