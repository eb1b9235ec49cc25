/*
 * A no-argument callback whose effect depends on kind, acting on an AuthRepository imported as
 * SessionManager. Kind 0 skips the guest festival, kind 2 sets the festival id to null, and kind 1
 * or any other value exits guest mode.
 */
package app.norlavio

import app.analytics.AnalyticsHub
import app.repository.AuthRepository as SessionManager
import kotlinx.coroutines.launch

class GuestSessionAction(
    private val session: SessionManager,
    private val kind: Int,
) : Function0<Unit> {

    public override fun invoke() {
        when (kind) {
            0 -> {
                val festivalId = session.currentFestivalId
                // The festival's items are cleared only when a festival was set; the rest of this
                // branch runs regardless.
                if (festivalId.value != null) {
                    val repository = session.api
                    // The clear is launched on the api scope, and invoke does not wait for it. The
                    // id, the pref and the skipped flag below are reset without waiting for it to
                    // finish.
                    repository.scope.launch { session.clearGuestFestival() }
                }

                festivalId.value = null
                // apply writes the preference asynchronously. The in-memory id was already nulled
                // above.
                session.prefs.edit().remove("festival_id").apply()
                session.setFestivalSkipped(true)
                AnalyticsHub.broadcastEvent("guest_festival_skipped", emptyMap())
            }
            1 -> session.exitGuestMode()
            2 -> session.setFestivalId(null)
            else -> session.exitGuestMode()
        }
    }
}
