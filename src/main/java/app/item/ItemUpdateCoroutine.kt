/*
 * Suspending action that saves edits to one item. It builds a payload from the item, its type and
 * twelve input states, then sends it through the repository under the item's id. On failure it
 * clears loading and shows errorMessage. On success it records an analytics event, refreshes items
 * of that type, clears loading and resets the store.
 */
package app.item

import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import app.api.ItemType
import app.home.AppStateStore
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

internal class ItemUpdateCoroutine(
    private val errorMessage: String,
    private val itemType: ItemType,
    private val viewModel: AppStateStore,
    private val repository: ExpenseRepository,
    private val item: Item,
    private val inputState0: MutableState<*>?,
    private val inputState1: MutableState<*>?,
    private val inputState2: MutableState<*>?,
    private val inputState3: MutableState<*>?,
    private val inputState4: MutableState<*>?,
    private val inputState5: MutableState<*>?,
    private val inputState6: MutableState<*>?,
    private val inputState7: MutableState<*>?,
    private val inputState8: MutableState<*>?,
    private val inputState9: MutableState<*>?,
    private val inputState10: MutableState<*>?,
    private val inputState11: MutableState<*>?,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            repository.updateItem(
                item.id,
                buildPayload(
                    item, itemType, inputState0, inputState1,
                    inputState2, inputState3, inputState4, inputState5, inputState6,
                    inputState7, inputState8, inputState9, inputState10, inputState11,
                ),
            )
        }.onFailure {
            loadingState.value = false
            errorState.value = errorMessage
            // This non-local return skips the analytics event, the refresh and the store reset, so
            // the store keeps its current state.
            return
        }
        AnalyticsHub.broadcastEvent("item_updated", mapOf("item_type" to itemType.name))
        // A failed refresh is ignored: the update already succeeded, so loading still ends and the
        // store is reset.
        runCatching { repository.fetchItemsOfType(itemType) }
        loadingState.value = false
        viewModel.reset()
        return
    }
}
