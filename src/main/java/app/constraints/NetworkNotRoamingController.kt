/*
 * Controller for work whose spec asks for required network type 4. The tracked ConstraintsState
 * leaves it constrained unless the device is connected and not roaming, and it reports a limit of
 * 7.
 */
package app.constraints

import app.logging.Logger
import app.model.WorkSpec
import app.network.ConstraintsState
import app.trackers.ConstraintTracker

internal class NetworkNotRoamingController(
    tracker: ConstraintTracker<ConstraintsState>
) : ConstraintController<ConstraintsState>(tracker) {
    override val limit = 7

    override fun hasConstraint(workSpec: WorkSpec) =
        workSpec.constraints.requiredNetworkType == 4

    override fun isConstrained(value: Any?): Boolean {
        val capabilities = value as ConstraintsState
        return !capabilities.isConnected || !capabilities.isNotRoaming
    }

    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }
}
