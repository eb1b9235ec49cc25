package app.documents

import androidx.compose.runtime.State
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Toggles offline availability of an item: evicts it from the offline cache
 * when it is already saved, otherwise downloads it in [scope].
 */
class ToggleOfflineReference(
    private val model: ItemActions,
    private val scope: CoroutineScope,
    private val offlineState: State<Set<String>>,
) : (Item) -> Unit {
    override fun invoke(item: Item) {
        // Items without a fileId can be neither cached nor downloaded, so the tap does nothing.
        val fileId = item.fileId ?: return
        // Reads the set at tap time, so the toggle follows the latest offline state.
        if (fileId in offlineState.value) {
            model.repository.offlineCache?.evict(fileId)
        } else {
            scope.launch { ItemRefreshJob(model, item).invoke(this) }
        }
    }
}
