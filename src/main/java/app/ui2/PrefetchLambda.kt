/*
 * Provides two one-argument callbacks chosen by caseId. One places measured children inside a
 * fixed box using a measure policy's content alignment. The other copies the keys of a range of
 * lazy-list indices into a key-to-index map and a key array. startIndex and endIndex hold the box
 * width and height in the first use and the inclusive index range in the second.
 */
package app.ui2

import androidx.collection.MutableObjectIntMap
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import app.lazy.DefaultKey
import app.lazy.Interval
import app.lazy.IntervalContent
import app.lazy.KeyIndexMap
import kotlin.jvm.internal.Lambda
import kotlin.math.max
import kotlin.math.min

class PrefetchLambda : Lambda<Any?>, Function1<Any?, Any?> {
    val caseId: Int
    val startIndex: Int
    val endIndex: Int
    val items: Any?
    val target: Any?

    constructor(startIndex: Int, endIndex: Int, keyIndexes: MutableObjectIntMap<Any>, keyMap: KeyIndexMap) : super(1) {
        caseId = 1
        this.startIndex = startIndex
        this.endIndex = endIndex
        items = keyIndexes
        target = keyMap
    }

    constructor(placeables: Array<Placeable?>, measurePolicy: ContentMeasurePolicy, width: Int, height: Int) : super(1) {
        caseId = 0
        items = placeables
        target = measurePolicy
        startIndex = width
        endIndex = height
    }

    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            // Places every measured child aligned inside the startIndex x endIndex box
            0 -> {
                val placementScope = p1 as Placeable.PlacementScope
                for (placeable in items as Array<Placeable?>) {
                    if (placeable != null) {
                        // The direction is fixed at Ltr, so the offset is not mirrored for
                        // right-to-left layouts; a centred 40x20 child in a 100x60 box would land
                        // at (30, 20).
                        val offset = (target as ContentMeasurePolicy).scope.contentAlignment.align(
                            IntSize(placeable.width, placeable.height),
                            IntSize(startIndex, endIndex),
                            LayoutDirection.Ltr
                        )
                        with(placementScope) {
                            placeable.place(offset.x, offset.y)
                        }
                    }
                }
                return Unit
            }

            // Records the key of every index of this interval that lies in [startIndex, endIndex]
            else -> {
                val interval = p1 as Interval
                val keyFactory = (interval.value as IntervalContent).key
                val start = interval.startIndex
                var index = max(startIndex, start)
                // The loop covers the overlap of [startIndex, endIndex] with the interval's
                // indices. For an interval starting at 10 with size 5 and a range of [12, 20], it
                // writes indices 12, 13 and 14; with no overlap, index > last and nothing is
                // written.
                val last = min(endIndex, interval.size + start - 1)
                if (index <= last) {
                    while (true) {
                        // The factory receives the index relative to the interval start; a missing
                        // factory or a null key falls back to DefaultKey of the absolute index.
                        val key = keyFactory?.invoke(index - start) ?: DefaultKey(index)
                        (items as MutableObjectIntMap<Any>)[key] = index
                        val keyMap = target as KeyIndexMap
                        (keyMap.keys as Array<Any?>)[index - keyMap.keysStartIndex] = key
                        if (index == last) {
                            return Unit
                        }
                        index++
                    }
                }
                return Unit
            }
        }
    }
}
