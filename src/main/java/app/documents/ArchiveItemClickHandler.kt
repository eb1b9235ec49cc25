/*
 * Click callback for a pending item: variant 0 archives it and any other variant deletes it. Both
 * paths clear the pending item synchronously, then launch the suspend call in the given scope, so
 * the state changes without waiting for the call to finish.
 */
package app.documents

import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ArchiveItemClickHandler(
    private val scope: CoroutineScope,
    private val pendingItem: MutableState<Item?>,
    private val actions: ItemActions,
    private val item: Item,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                pendingItem.value = null
                scope.launch { archiveItemCoroutine(actions, item) }
            }

            else -> {
                pendingItem.value = null
                scope.launch { deleteItemCoroutine(actions, item) }
            }
        }
    }
}
