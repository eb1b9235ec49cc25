/*
 * Loads the festival list into Compose state. loadingState is true for the whole fetch, and
 * errorState is reset before the fetch. A failure sets errorState and keeps the previous list.
 */
package app.norlavio

import app.analytics.AnalyticsHub
import app.repository.AuthRepository
import com.elroria.app.data.Festival
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class GuestFestivalLoader(
    private val session: MutableIntState,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val repository: AuthRepository,
    private val festivalsState: MutableState<List<Festival>>,
) {
    suspend fun load() {
        // Only a session value of 0 sends the picker screen event. Any other value loads without
        // it.
        if (session.intValue == 0) {
            AnalyticsHub.broadcastScreen("guest_festival_picker")
        }
        loadingState.value = true
        errorState.value = false
        runCatching { repository.fetchFestivals() }
            .onSuccess { festivalsState.value = it }
            .onFailure { errorState.value = true }
        // Cleared after both the success and the failure paths.
        loadingState.value = false
    }
}
