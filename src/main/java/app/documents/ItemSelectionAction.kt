/*
 * Menu action that closes menuExpanded and then reports a selection change for the same item.
 * Variant 0 calls onSelect with true, and any other variant calls it with false.
 */
package app.documents

import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item

class ItemSelectionAction(
    val onSelect: (Item, Boolean) -> Unit,
    val item: Item,
    val menuExpanded: MutableState<Boolean>,
    val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                setMenuExpanded(menuExpanded, false)
                onSelect(item, true)
            }

            else -> {
                setMenuExpanded(menuExpanded, false)
                onSelect(item, false)
            }
        }
    }
}
