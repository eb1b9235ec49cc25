/*
 * Clears the repository error, shows cached members for the current group when the list is empty,
 * then launches a refresh on the view model's scope; a null group does nothing.
 */
package app.festival

import com.elroria.app.data.Group
import kotlinx.coroutines.launch

class GroupEntryLoader(private val group: Group?, private val state: GroupViewModel) {
    fun run() {
        if (group != null) {
            // Passed to the refresh; only the exact role string "admin" counts.
            val isAdmin = group.role == "admin"
            val repository = state.repository
            repository.errorState.value = null
            if (state.members.value.isEmpty()) {
                val groupId = state.groupId
                val snapshot = repository.snapshot?.value()
                val list = snapshot?.membersByGroup?.get(groupId)
                if (list != null) {
                    state.members.value = list
                }
            }
            state.scope.launch {
                refreshGroupEntry(isAdmin, state)
            }
        }
    }
}
