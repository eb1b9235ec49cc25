/*
 * Reacts to the selected group key. With no key it resets the repository to a state with no group
 * and reloads it. Otherwise it runs the group switch each time the lifecycle reaches STARTED.
 */
package app.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LocationRefreshCoroutine(
    private val capturedKey: String?,
    private val repository: GroupRepository,
    private val capturedUserId: String,
    private val lifecycle: Lifecycle,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val groupId = capturedKey
        if (groupId == null) {
            repository.currentUserId = capturedUserId
            repository.groupId = null
            // Cancelling before clearing the reference stops the old job, not just the
            // repository's pointer to it.
            repository.refreshJob?.cancel(null)
            repository.refreshJob = null
            hasSentLocations = false
            // Compare-and-set retry: if another writer changes the flow between the read and the
            // write, the copy is rebuilt from the fresh value.
            while (true) {
                val oldState = repository.uiStateFlow.value
                val newState = oldState.copy(
                    sharers = emptyList(),
                    savedPlaces = repository.getMappableItems(),
                    busy = false,
                    loadedOnce = true,
                )
                if (repository.uiStateFlow.compareAndSet(oldState, newState)) {
                    break
                }
            }
            repository.viewModelScope.launch {
                repository.loadInitialState()
            }
        } else {
            // Suspends until the lifecycle is destroyed, cancelling the switch when the lifecycle
            // drops below STARTED and starting it again on return.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SwitchGroupCoroutine(repository, groupId, capturedUserId).invoke(this)
            }
        }
    }
}
