/*
 * Replaces the list state with the items loaded for a group, and leaves it untouched when the
 * group or its id is null.
 */
package app.tasks

import androidx.compose.runtime.MutableState
import app.repository.ExpenseRepository
import com.elroria.app.data.Group
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.LoadGroupItemsCoroutine(
    group: Group?,
    repository: ExpenseRepository,
    state: MutableState<List<*>>,
) {
    // The loop body runs once; break and return both end the function.
    while (true) {
        if (group != null) {
            val groupId = group.id
            if (groupId != null) {
                // On failure the current list is kept.
                val items = Result.runCatching { repository.loadGroupItems(groupId) }
                    .getOrElse { state.value }
                state.value = items
                break
            }
        }
        return
    }
}
