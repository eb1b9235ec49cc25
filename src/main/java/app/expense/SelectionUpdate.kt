package app.expense

import androidx.compose.runtime.MutableState

/** Adds or removes the item's id from the selection on each row toggle, then redistributes the remainder. */
private class SelectionUpdate(
    private val item: SelectionItem,
    private val selected: MutableState<Set<Any?>>,
    private val pending: MutableState<Set<Any?>>,
    private val items: List<Any?>,
    private val progress: Double,
    private val expanded: MutableState<Any?>,
    private val visible: MutableState<Any?>
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        if (checked) {
            selected.value = selected.value + item.id
        } else {
            selected.value = selected.value - item.id
            // Unchecking also drops the id from pending; checking never adds to it. Set arithmetic
            // makes repeated toggles harmless.
            pending.value = pending.value - item.id
        }
        // Runs after both checking and unchecking, with the updated pending set.
        distributeRemainder(
            items,
            progress,
            expanded,
            pending,
            visible
        )
    }
}
