package app.map

import kotlinx.coroutines.CoroutineScope
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView

/**
 * Zooms the map to a bounding box, ignoring failures.
 * Kind 0: animated, with a 120px border.
 * Kind 1: not animated, with a 64px border.
 */
class DeferredMarkerTask private constructor(
    private val kind: Int,
    private val map: MapView,
    private val boundingBox: BoundingBox,
) : Runnable {

    constructor(map: MapView, boundingBox: BoundingBox) : this(1, map, boundingBox)

    /**
     * The scope argument only selects the animated kind 0 and is not stored.
     */
    constructor(scope: CoroutineScope, map: MapView, boundingBox: BoundingBox) : this(0, map, boundingBox)

    override fun run() {
        if (kind == 0) {
            // runCatching swallows any exception, so a failed zoom never propagates out of run().
            runCatching {
                map.zoomToBoundingBox(boundingBox, true, 120)
            }
            return
        }
        runCatching {
            map.zoomToBoundingBox(boundingBox, false, 64)
        }
    }
}
