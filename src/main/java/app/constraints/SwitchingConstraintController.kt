/*
 * One controller class covers five constraint kinds, picked by the type code given at
 * construction. The type decides which WorkSpec flag or network type hasConstraint checks. It also
 * decides how isConstrained reads the tracker's value: a Boolean for charging, battery and
 * storage, and a ConstraintsState for the two network kinds.
 */
package app.constraints

import android.os.Build
import app.model.WorkSpec
import app.network.ConstraintsState
import app.trackers.BatteryTracker
import app.trackers.ConstraintTracker

internal class SwitchingConstraintController private constructor(
    tracker: ConstraintTracker<out Any>,
    val type: Int,
    override val limit: Int
) : ConstraintController<Any>(tracker) {

    /**
     * Derives limit from type: CONNECTED and UNMETERED get 7, STORAGE_NOT_LOW gets 9, and any
     * other code gets 6, so CHARGING ends up with 6.
     */
    constructor(tracker: ConstraintTracker<out Any>, type: Int) : this(
        tracker,
        type,
        when (type) {
            CONNECTED -> 7
            UNMETERED -> 7
            STORAGE_NOT_LOW -> 9
            else -> 6
        }
    )

    /**
     * A BatteryTracker always builds a BATTERY_NOT_LOW controller with limit 5.
     */
    constructor(tracker: BatteryTracker) : this(tracker, BATTERY_NOT_LOW, 5)

    override fun hasConstraint(workSpec: WorkSpec) = when (type) {
        CHARGING        -> workSpec.constraints.isChargingRequired
        BATTERY_NOT_LOW -> workSpec.constraints.isBatteryNotLowRequired
        CONNECTED       -> workSpec.constraints.requiredNetworkType == 2
        // From API level R on, required network type 6 also counts as an unmetered requirement.
        UNMETERED       -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val requiredNetworkType = workSpec.constraints.requiredNetworkType
            requiredNetworkType == 3 ||
                requiredNetworkType == 6
        } else {
            workSpec.constraints.requiredNetworkType == 3
        }
        else -> workSpec.constraints.isLowStorageRequired
    }

    override fun isConstrained(value: Any?) = when (type) {
        CHARGING        -> !(value as Boolean)
        BATTERY_NOT_LOW -> !(value as Boolean)
        CONNECTED       -> !(value as ConstraintsState).isConnected || !value.isValidated
        UNMETERED       -> !(value as ConstraintsState).isConnected || value.isMetered
        else            -> !(value as Boolean)
    }

    companion object {
        const val CHARGING = 0
        const val BATTERY_NOT_LOW = 1
        const val CONNECTED = 2
        const val UNMETERED = 3
        const val STORAGE_NOT_LOW = 4
    }
}
