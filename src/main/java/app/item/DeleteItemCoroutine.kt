/*
 * Deletes an item, submits an analytics pair only if the delete succeeded, then refetches that
 * item type and resets the shell regardless.
 */
package app.item

import app.api.ItemType
import app.repository.ExpenseRepository
import app.home.AppStateStore as ShellController
import app.tracking.SubmitHelper as Utils
import com.elroria.app.data.Item

internal suspend fun deleteItem(
    shell: ShellController,
    repository: ExpenseRepository,
    item: Item,
    itemType: ItemType,
) {
    val result = runCatching { repository.deleteItem(item.id) }
    if (result.isSuccess) {
        Utils.submitPair("item_type", itemType.key, "item_deleted")
    }
    // Refetch errors are swallowed so the reset below always runs.
    runCatching { repository.fetchItemsOfType(itemType) }
    shell.reset()
}
