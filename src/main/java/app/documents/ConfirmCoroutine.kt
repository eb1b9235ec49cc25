/*
 * Suspend block that saves edits to one Item. The four MutableState fields are read when the block
 * runs, not when it is built, so the values sent are the latest ones.
 */
package app.documents

import com.elroria.app.data.Item
import app.home.AppStateStore
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Passes the current state values to updateItem and calls reset when it succeeds.
class ConfirmCoroutine(
    val actions: ItemActions,
    val item: Item,
    val controller: AppStateStore,
    val title: MutableState<String>,
    val description: MutableState<String>,
    val color: MutableState<String>,
    val tags: MutableState<List<String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val titleText = title.value
        val descriptionText = description.value
        val colorText = color.value
        val entries = tags.value
        // reset runs only on a true result; on false the store is not reset and nothing here
        // changes the states.
        if (actions.updateItem(item, titleText, descriptionText, colorText, entries)) controller.reset()
    }
}
