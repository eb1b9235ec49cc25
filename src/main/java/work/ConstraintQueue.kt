/*
 * Holds one untyped list, heap, which is used in two ways. The trackers constructor fills it with
 * seven constraint controllers, and allConstraintsMet checks a WorkSpec against them. The
 * no-argument constructor starts it empty, and add and poll then keep Int values in it as a binary
 * max-heap, with the largest value at index 0. Each method casts every element it reads to the
 * type it expects.
 */
package work

import app.constraints.ConstraintController
import app.constraints.NetworkMeteredController
import app.constraints.NetworkNotRoamingController
import app.constraints.SwitchingConstraintController
import model.WorkSpec
import runtime.ComposeUtils
import logging.Logger
import tracking.ConstraintNames
import tracking.LogTags
import trackers.ConstraintTrackers

class ConstraintQueue(
    controllers: MutableList<Any>
) {

    val heap: MutableList<Any> = controllers

    constructor(trackers: ConstraintTrackers) : this(
        controllers = listOf<Any>(
            SwitchingConstraintController(trackers.charging, 0),
            SwitchingConstraintController(trackers.battery),
            SwitchingConstraintController(trackers.storage, 4),
            SwitchingConstraintController(trackers.network, 2),
            SwitchingConstraintController(trackers.network, 3),
            NetworkNotRoamingController(trackers.network),
            NetworkMeteredController(trackers.network)
        ) as MutableList<Any>
    )

    constructor() : this(controllers = mutableListOf<Any>())

    /** Inserts into the max-heap, skipping a value already at either end. */
    fun add(value: Int) {
        // Only index 0 and the last slot are checked for a duplicate, so an equal value stored
        // deeper in the heap is still added again.
        if (heap.isEmpty() || !((heap[0] as Number).toInt() == value || (heap[heap.size - 1] as Number).toInt() == value)) {
            var index = heap.size
            heap.add(value)
            while (index > 0) {
                // This computes the parent index, (index−1)/2. For example, index 3 and index 4
                // both give parent 1. Instead of swapping at each step, a smaller parent is moved
                // down, and the value is written once at its final slot. For example, adding 8 to
                // [9,5,7] gives [9,8,7,5].
                val priority = ((index + 1) ushr 1) - 1
                val priority2 = (heap[priority] as Number).toInt()
                // The loop stops at a parent that is greater than or equal to the value, so an
                // equal value stays below it.
                if (value <= priority2) {
                    break
                }
                heap[index] = priority2
                index = priority
            }
            heap[index] = value
        }
    }

    fun allConstraintsMet(workSpec: WorkSpec): Boolean {
        val results = mutableListOf<ConstraintController<*>>()
        for (item in heap) {
            val controller = item as ConstraintController<Any?>
            // A controller counts only if it matches the spec and isMetBy returns true for its
            // tracker's current state. The method returns true only when no controller counts. The
            // ones that do are logged.
            if (controller.matchesWorkSpec(workSpec) && controller.isMetBy(controller.tracker.currentState())) {
                results.add(controller)
            }
        }
        if (results.isNotEmpty()) {
            Logger.get().debug(LogTags.TAG, "Work " + workSpec.id + " constrained by " + results.joinToString(transform = ConstraintNames.describe))
        }
        return results.isEmpty()
    }

    /** Removes every copy of the largest value and returns it. */
    fun poll(): Int {
        val first: Int
        if (heap.size > 0) {
            first = (heap[0] as Number).toInt()
            // Each pass moves the last element to the root and sifts it down. Passes repeat while
            // the root still equals first, so every copy that reaches the top is removed. For
            // example, [9,9,7,5] becomes [7,5] and the method returns 9.
            while (heap.isNotEmpty()) {
                if ((heap[0] as Number).toInt() != first) break
                heap[0] = heap.last()
                heap.removeAt(heap.size - 1)
                val length = heap.size
                val half = heap.size ushr 1
                var lowIndex = 0
                // Only indexes below size/2 have a left child (2i+1). The right child (2i+2) is
                // checked against length.
                while (lowIndex < half) {
                    val low = (heap[lowIndex] as Number).toInt()
                    val fromRight = (lowIndex + 1) * 2
                    val fromLeft = fromRight - 1
                    val left = (heap[fromLeft] as Number).toInt()
                    if (fromRight < length) {
                        val right = (heap[fromRight] as Number).toInt()
                        // The larger child is swapped up. When both children are equal, the left
                        // one is chosen. Sifting stops once no child is larger than the current
                        // value.
                        if (right > left) {
                            if (right > low) {
                                heap[lowIndex] = right
                                heap[fromRight] = low
                                lowIndex = fromRight
                                continue
                            }
                            break
                        }
                    }
                    if (left <= low) break
                    heap[lowIndex] = left
                    heap[fromLeft] = low
                    lowIndex = fromLeft
                }
            }
        } else {
            // Because first is left unassigned on this path, fail must not return normally.
            ComposeUtils.fail("Set is empty".toString())
        }
        return first
    }
}
