/*
 * Save handler for an item form that validates the main text and then starts the update on the
 * given scope. A blank text only sets errorState to fallbackText and launches nothing. Otherwise
 * the old error is cleared and pendingState is set to true before the coroutine starts, so the
 * busy state shows at once. ItemUpdateCoroutine receives every form state, including pendingState
 * and errorState, and runs inside the launched coroutine.
 */
package app.item

import androidx.compose.runtime.MutableState
import app.api.ItemType
import app.repository.ExpenseRepository
import app.home.AppStateStore as ShellController
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the MutableState objects themselves, not their values, so the launched update gets the
 * live states as they are at click time.
 */
internal class SaveItemAction(
    private val fallbackText: String,
    private val scope: CoroutineScope,
    private val textState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val pendingState: MutableState<Boolean>,
    private val typeName: String,
    private val itemType: ItemType,
    private val shell: ShellController,
    private val repository: ExpenseRepository,
    private val item: Item,
    private val nameState: MutableState<Any?>,
    private val priceState: MutableState<Any?>,
    private val dueState: MutableState<Any?>,
    private val noteState: MutableState<Any?>,
    private val tagState: MutableState<Any?>,
    private val colorState: MutableState<Any?>,
    private val urgentState: MutableState<Any?>,
    private val listState: MutableState<Any?>,
    private val stateHolder: MutableState<Any?>,
    private val pickerState: MutableState<Any?>,
    private val dateState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        // Whitespace-only input counts as blank: for example, "  " shows the error and starts no
        // save.
        if (textState.value.isBlank()) {
            errorState.value = fallbackText
        } else {
            errorState.value = null
            pendingState.value = true
            // The launch returns at once, so invoke does not wait for the update to finish.
            scope.launch {
                ItemUpdateCoroutine(
                    typeName, itemType, shell, repository, item, textState,
                    nameState, priceState, dueState, noteState, tagState,
                    colorState, urgentState, listState, stateHolder,
                    pickerState, dateState, pendingState, errorState,
                )(this)
            }
        }
    }
}
