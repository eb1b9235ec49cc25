package app.item

import app.api.ItemType
import app.repository.ExpenseRepository
import app.shell.ShellController
import app.tracking.Utils
import com.elroria.app.data.Item

internal suspend fun deleteItem(
    shell: ShellController,
    repository: ExpenseRepository,
    item: Item,
    itemType: ItemType,
) {
    // A failed removal skips the tracking event without raising.
    val result = runCatching { repository.remove(item.id) }
    if (result.isSuccess) {
        Utils.submitPair("item_type", itemType.value, "item_deleted")
    }
    // Refresh failures are ignored, and the shell is reset whether or not the delete worked.
    runCatching { repository.refresh(itemType) }
    shell.reset()
}
