/*
 * Runs as a suspend function that takes a coroutine scope, which it does not use. It builds the
 * create request from the repository's current group and existing tasks. After creating, it
 * re-fetches tasks and starts a refresh, and only then calls the callback.
 */
package app.tasks

import app.api.ItemType
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

/**
 * Creates a task placed after all existing tasks, syncs the task list and
 * hands the created item (null when creating failed) to [onCreated].
 */
class CreateTaskAction(
    private val viewModel: TasksViewModel,
    private val title: String,
    private val inGroup: Boolean,
    private val onCreated: (Item?) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val activeGroupId = viewModel.repository.currentGroupId.value
        val repository = viewModel.repository
        val tasks = repository.itemsOf(ItemType.TASK)
        // Both visibility and group id fall back together. For example, inGroup true with no
        // active group gives "personal" and a null groupId.
        val visibility = if (inGroup && activeGroupId != null) "group" else "personal"
        val groupId = if (inGroup && activeGroupId != null) activeGroupId else null
        // A task with a null position counts as 0.0. An empty list gives 1.0, and positions 2.0,
        // null and 5.5 give 6.5.
        val position = (tasks.maxOfOrNull { it.position ?: 0.0 } ?: 0.0) + 1.0
        val body = CreateItemBody(
            type = "task",
            title = title,
            visibility = visibility,
            groupId = groupId,
            done = false,
            position = position,
        )
        // Any failure is swallowed here, so created is null and the flow continues.
        val created = runCatching { repository.createItem(body) }.getOrNull()
        // The fetch runs even when creating failed, and its errors are ignored.
        runCatching { repository.fetchItemsOfType(ItemType.TASK) }
        viewModel.beginRefresh()
        onCreated(created)
    }
}
