/*
 * Collects the repository's pendingCount flow, handing each emitted value to an OwnerStatusUpdater
 * built over selectedState.
 */
package app.norlavio

import app.expense.OwnerStatusUpdater
import app.repository.SessionManager
import androidx.compose.runtime.MutableState

class FestivalFlowCollector(
    private val repository: SessionManager,
    private val selectedState: MutableState<Any?>,
) {
    suspend fun collectFestivals() {
        repository.pendingCount.collect(OwnerStatusUpdater(selectedState, 1))
    }
}
