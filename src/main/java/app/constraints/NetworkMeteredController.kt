/*
 * Controller for work whose spec asks for required network type 5. The tracked ConstraintsState
 * leaves it constrained unless the device is both connected and metered, and it reports a limit of
 * 7.
 */
package app.constraints

import app.logging.Logger
import app.model.WorkSpec
import app.network.ConstraintsState
import app.trackers.ConstraintTracker

internal class NetworkMeteredController(
    tracker: ConstraintTracker<ConstraintsState>
) : ConstraintController<ConstraintsState>(tracker) {
    override val limit = 7

    override fun hasConstraint(workSpec: WorkSpec) =
        workSpec.constraints.requiredNetworkType == 5

    override fun isConstrained(value: Any?): Boolean {
        val capabilities = value as ConstraintsState
        return !capabilities.isConnected || !capabilities.isMetered
    }

    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
