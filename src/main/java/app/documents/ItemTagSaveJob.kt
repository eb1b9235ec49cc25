/*
 * Coroutine body that saves an item's tags. When pending.toGroup is false it clears them by
 * sending an empty list; otherwise it parses tagsText and saves the result.
 */
package app.documents

import androidx.compose.runtime.State
import app.ui.items.PendingConvert
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class ItemTagSaveJob(
    val pending: PendingConvert,
    val viewModel: ItemActions,
    val item: Item,
    val tagsText: State<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!pending.toGroup) {
            viewModel.updateTags(item, emptyList())
        } else {
            val value: String? = tagsText.value
            // A null tagsText leaves the tags untouched, and no update is sent.
            if (value != null) {
                val tagsList: List<String> = C7.a_2.w(value)
                viewModel.updateTags(item, tagsList)
            }
        }
    }
}
