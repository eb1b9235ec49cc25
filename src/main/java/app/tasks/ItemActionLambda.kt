/*
 * Wraps an item action as a no-argument function that forwards the item to the view model by kind.
 */
package app.tasks

import com.elroria.app.data.Item

class ItemActionLambda(
  private val syncService: TasksViewModel,
  private val item: Item,
  private val kind: Int,
) : () -> Unit {
  override operator fun invoke() {
    when (kind) {
      0 -> syncService.toggleDone(item)

      1 -> syncService.startItem(item)

      else ->syncService.toggleDone(item)
    }
  }
}
