package app.festival

import androidx.compose.runtime.mutableStateOf
import com.elroria.app.data.JoinRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import repository.ApiService
import app.settings.LocalizedString

/**
 * Jobs hold this view model and write its state fields directly, so these fields are shared
 * mutable state.
 */
class GroupViewModel(
    val repository: ApiService,
    val scope: CoroutineScope,
    val groupId: String,
) {
    val members = mutableStateOf(emptyList<GroupMember>())
    val joinRequests = mutableStateOf(emptyList<JoinRequest>())
    val error = mutableStateOf<LocalizedString?>(null)
    val isBusy = mutableStateOf(false)
    val isRefreshing = mutableStateOf(false)
    val isRenaming = mutableStateOf(false)
    val festivals = mutableStateOf(emptyList<Item>())
    val isLoading = mutableStateOf(false)
    /** Festival ID currently mid-request. */
    val selectedFestivalId = mutableStateOf<String?>(null)
    val preferences = repository.preferences

    fun renameGroup(newName: String) {
        // Names are trimmed, and blank ones do nothing: "  Crew " is saved as "Crew", while "   "
        // starts no job.
        val trimmed = newName.trim()
        if (trimmed.isEmpty()) return
        // Runs in the supplied scope, so cancelling that scope also cancels a rename still in
        // flight.
        scope.launch { RenameGroupJob(this@GroupViewModel, trimmed).run() }
    }

    fun setError(error: LocalizedString?) {
        this.error.value = error
    }
}
