/*
 * Closes the row menu and reports a move: invoking it clears menuExpanded, then calls onMove with
 * the item and the target's id. The menu is closed before onMove runs, whatever the variant.
 */
package app.documents

import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item

class ItemFlagAction(
    val onMove: (Item, String) -> Unit,
    val item: Item,
    val target: Item,
    val menuExpanded: MutableState<Boolean>,
    val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                setMenuExpanded(menuExpanded, false)
                val targetId = target.id
                onMove(item, targetId)
            }

            else -> {
                setMenuExpanded(menuExpanded, false)
                val targetId = target.id
                onMove(item, targetId)
            }
        }
    }
}
