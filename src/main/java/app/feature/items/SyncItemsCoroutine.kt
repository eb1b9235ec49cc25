/*
 * Deletes each listed item from the repository one at a time while keeping the repository's
 * selectionCount in step, then refreshes the LOCATION items; every failure is swallowed.
 */
package app.feature.items

import app.api.ItemType
import app.repository.ExpenseRepository
import app.tracking.SubmitHelper
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class SyncItemsCoroutine(
    private val itemList: ArrayList<Item>,
    private val store: ExpenseRepository
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The whole batch is added up front, then counted down once per item whether or not its
        // delete succeeded, so three items raise the count by 3 and bring it back to the start.
        store.selectionCount.value += itemList.size
        for (item in itemList) {
            runCatching { store.deleteItem(item.id) }
                .onSuccess { SubmitHelper.submitPair("item_type", item.type, "item_deleted") }
            store.selectionCount.value -= 1
        }
        runCatching { store.fetchItemsOfType(ItemType.LOCATION) }
    }
}
