package app.festival

import app.analytics.AnalyticsHub
import app.home.AppStateStore
import app.repository.ApiService
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

class CreateGroupJob(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val repository: ApiService,
    private val groupName: MutableState<String>,
    private val tokenSource: AppStateStore,
) {
    suspend fun run(scope: CoroutineScope) {
        loading.value = true
        error.value = null
        val repo = repository
        runCatching {
            val newGroup = repo.createGroup(groupName.value.trim())
            AnalyticsHub.broadcastEvent("group_created", mapOf("group_id" to newGroup.id))
            // reloading the groups and registering the key may fail without failing the creation
            runCatching { repo.getGroups() }
            // A failure here fails the whole job, and an error is shown even though the group
            // already exists.
            repo.setActiveGroup(newGroup.id)
            runCatching { repo.registerKey(tokenSource.key) }
        }.onSuccess {
            // The token source is reset only when creation and activation both succeed.
            tokenSource.reset()
        }.onFailure { e ->
            error.value = e.errorMessageFor()
        }
        // runCatching absorbs failures from the steps, so loading is cleared after errors too.
        loading.value = false
    }
}
