/*
 * Creates a group from the trimmed name while raising the shared loading flag and clearing the
 * error. It then reloads groups, switches to the new group and refreshes the tab. Only when that
 * whole block succeeds is tokenSource reset; otherwise the error state gets a message.
 */
package app.festival

import app.analytics.AnalyticsHub
import app.home.AppStateStore
import app.repository.ExpenseRepository as ApiService
import app.settings.LocalizedString
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

class CreateGroupJob(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<LocalizedString?>,
    private val repository: ApiService,
    private val groupName: MutableState<String>,
    private val tokenSource: AppStateStore,
) {
    suspend fun run(scope: CoroutineScope) {
        loading.value = true
        error.value = null
        val repo = repository
        // Only failures from createGroup or switchGroup reach onFailure, because the inner
        // runCatching calls swallow reload and refresh failures.
        runCatching {
            val newGroup = repo.createGroup(groupName.value.trim())
            AnalyticsHub.broadcastEvent("group_created", mapOf("group_id" to newGroup.id))
            // reloading the groups and refreshing the tab may fail without failing the creation
            runCatching { repo.loadGroups() }
            repo.switchGroup(newGroup.id)
            runCatching { repo.refreshTab(tokenSource.settingsKind) }
        }.onSuccess {
            tokenSource.reset()
        }.onFailure { e ->
            error.value = errorMessageFor(e)
        }
        loading.value = false
    }
}
