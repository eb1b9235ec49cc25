package app.constraints

import app.model.WorkSpec
import app.trackers.ConstraintTracker

/**
 * Base class for constraint controllers.
 *
 * @param tracker The tracker for the constraint controller.
 */
abstract class ConstraintController<T>(
    val tracker: ConstraintTracker<out T>
) {

    /**
     * Integer that each subclass fixes; the controllers here use 5, 6, 7 or 9.
     */
    abstract val limit: Int

    /**
     * Checks whether [workSpec] requires the constraint of this controller.
     */
    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    /**
     * Checks whether the tracked [value] leaves the constraint unmet.
     */
    abstract fun isConstrained(value: Any?): Boolean
}
