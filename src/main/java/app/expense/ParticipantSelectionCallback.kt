/*
 * Callback that takes a new value for one participant. It stores the value under the item's tag in
 * selectedMap and removes that tag from selectedKeys. It then calls distributeRemainder over all
 * participants so the remainder state is recomputed from the updated maps.
 */
package app.expense

import androidx.compose.runtime.MutableState

internal class ParticipantSelectionCallback(
    private val item: SelectionItem,
    private val selectedMap: MutableState<Map<String, String>>,
    private val selectedKeys: MutableState<Set<String>>,
    private val participants: ArrayList<SelectionItem>,
    private val amount: Double,
    private val remainder: MutableState<Map<String, Double>>,
) : (String) -> Unit {

    override fun invoke(value: String) {
        selectedMap.value = selectedMap.value + (item.tag to value)
        selectedKeys.value = selectedKeys.value - item.tag
        distributeRemainder(participants, amount, remainder, selectedKeys, selectedMap)
    }
}
