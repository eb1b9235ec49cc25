/*
 * Click callback that launches, in the given scope, a save of the item for variant 0 or, for any
 * other variant, a sharing update with an empty list. It returns at once without waiting for
 * either call.
 */
package app.documents

import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ItemActionClickHandler(
    private val scope: CoroutineScope,
    private val actions: ItemActions,
    private val item: Item,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> scope.launch { saveItemCoroutine(actions, item) }
            else -> scope.launch { loadAllItemsCoroutine(actions, item) }
        }
    }
}
