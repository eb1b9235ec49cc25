/*
 * Syncs each given item through the repository, notifying per success, then refetches tasks and
 * asks the view model to sync its items.
 */
package app.tasks

import app.api.ItemType
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class ItemSyncCoroutine(
  private val itemList: List<Item>,
  private val syncService: TasksViewModel,
) {
  suspend operator fun
  CoroutineScope.invoke() {
    val service = syncService.repository

    itemList.forEach { item ->
      runCatching { service.syncItem(item.id) }
        .onSuccess { syncService.notifier.notifyItem(item.id) }
    }

    runCatching {
      service.fetchItems(
        ItemType.TASK,
      )
    }

    // Runs even if the refetch failed.
    syncService.syncItems()
  }
}
