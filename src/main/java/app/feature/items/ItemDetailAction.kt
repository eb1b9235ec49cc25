/*
 * Builds a no-argument click callback that clears the current selection and then opens the item
 * detail section for this item's id. It clears the selection before navigating, so the old
 * selection is gone when the detail screen opens.
 */
package app.feature.items

import app.home.AppStateStore
import app.home.HomeSection
import app.tasks.AgendaRows
import com.elroria.app.data.Item
import androidx.compose.runtime.MutableState

class ItemDetailAction(
    private val navigator: AppStateStore,
    private val item: Item,
    private val selectedState: MutableState<Any?>,
    private val mode: Int
) : Function0<Unit> {
    /**
     * Only mode 0 nulls the state directly; any other value, such as 1 or -1, hands the state to
     * AgendaRows.setFlagState with false instead, and both branches then navigate with the same id
     * parameter.
     */
    override fun invoke(): Unit = when (mode) {
        0 -> {
            selectedState.value = null
            navigator.navigate(
                section = HomeSection.ITEM_DETAIL,
                params = mapOf("id" to item.id)
            )
            Unit
        }
        else -> {
            AgendaRows.setFlagState(selectedState, false)
            navigator.navigate(
                section = HomeSection.ITEM_DETAIL,
                params = mapOf("id" to item.id)
            )
            Unit
        }
    }
}
