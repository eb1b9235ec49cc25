/*
 * Menu action that closes menuExpanded and then calls onAction with the item. Variants 0 and 1
 * close the menu through setMenuExpanded, variants 2 to 6 assign false directly, and any other
 * value uses setRowMenuOpen. In every branch the menu is closed before the callback runs.
 */
package app.documents

import androidx.compose.runtime.MutableState
import app.agenda.setRowMenuOpen
import com.elroria.app.data.Item

class ItemResetAction(
    val onAction: (Item) -> Unit,
    val item: Item,
    val menuExpanded: MutableState<Boolean>,
    val variant: Int,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0, 1 -> {
                setMenuExpanded(menuExpanded, false)
                onAction(item)
            }

            2, 3, 4, 5, 6 -> {
                menuExpanded.value = false
                onAction(item)
            }

            else -> {
                setRowMenuOpen(menuExpanded, false)
                onAction(item)
            }
        }
    }
}
