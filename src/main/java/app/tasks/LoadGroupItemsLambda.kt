/*
 * Run as a coroutine block, fills a Compose list state with a group's items, but only when notify
 * is set and the group has an id.
 */
package app.tasks

import app.repository.ExpenseRepository
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LoadGroupItemsLambda(
    private val notify: Boolean,
    private val group: Group?,
    private val repository: ExpenseRepository,
    private val listState: MutableState<List<Item>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!notify) return
        val groupId = group?.id ?: return
        // A failed load empties the list instead of keeping the old items.
        listState.value = runCatching { repository.loadGroupItems(groupId) }.getOrElse { emptyList() }
    }

}
