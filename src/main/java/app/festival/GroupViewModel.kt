/*
 * Holds the Compose-observable state for one group's screen and launches the jobs that change it.
 * Each action starts a job in scope, and that job reads this object's repository and groupId and
 * writes its state fields back. The UI reads these states while the jobs update them.
 * linkedFestival is derived from festivals rather than set directly.
 */
package app.festival

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import com.elroria.app.data.Festival
import com.elroria.app.data.GroupMember
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import com.elroria.app.data.JoinRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.repository.ExpenseRepository as ApiService
import app.settings.LocalizedString

class GroupViewModel(
    val repository: ApiService,
    val scope: CoroutineScope,
    val groupId: String,
) {
    val members = mutableStateOf(emptyList<GroupMember>())
    val joinRequests = mutableStateOf(emptyList<JoinRequest>())
    val error = mutableStateOf<LocalizedString?>(null)
    val leaving = mutableStateOf(false)
    val deleting = mutableStateOf(false)
    val isRenaming = mutableStateOf(false)
    val festivals = mutableStateOf(emptyList<Festival>())
    val festivalsLoaded = mutableStateOf(false)
    /** Festival ID currently mid-request. */
    val pendingFestivalId = mutableStateOf<String?>(null)
    /** The festival the group is linked to, as the last loaded festival list has it. */
    val linkedFestival = snapshotFlow { festivals.value.firstOrNull { it.connected } }.stateIn(scope, SharingStarted.Eagerly, null)

    fun renameGroup(newName: String) {
        val trimmed = newName.trim()
        // Blank input is dropped with no request and no error. For example, "  " trims to "" and
        // the method returns.
        if (trimmed.isEmpty()) return
        scope.launch { RenameGroupJob(this@GroupViewModel, trimmed).run() }
    }

    /** Links [festival] to the group, or unlinks it when it is linked. */
    fun toggleFestival(festival: Festival) {
        scope.launch { SetFestivalConnectionJob(this@GroupViewModel, festival.id, !festival.connected).run() }
    }

    fun setError(error: LocalizedString?) {
        this.error.value = error
    }
}
