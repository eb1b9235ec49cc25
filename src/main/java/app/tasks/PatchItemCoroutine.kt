/*
 * Sends a patched value for one item, then refetches the task list unless the patch failed.
 */
package app.tasks

import app.api.ItemType
import com.elroria.app.data.Item
import com.elroria.app.data.PatchItemBody
import kotlinx.coroutines.CoroutineScope

class PatchItemCoroutine(
  private val syncService: TasksViewModel,
  private val item: Item,
  private val newValue: String,
) {


  suspend operator fun CoroutineScope.invoke() {

    val repository = syncService.repository

    runCatching { repository.patchItem(item.id, PatchItemBody(newValue)) }
      .onFailure { return@invoke }

    runCatching {
      repository.fetchItems(
        ItemType.TASK,
      )
    }
  }
}
