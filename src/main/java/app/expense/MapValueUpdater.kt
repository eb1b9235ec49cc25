/*
 * Stores one entry, keyed by the item's id, by assigning the state a new map made from the old one
 * plus that entry.
 */
package app.expense

import androidx.compose.runtime.MutableState

internal class MapValueUpdater(private val item: SelectionItem, private val stateHolder: MutableState<Map<String, Any?>>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val value = input as String
                stateHolder.value = stateHolder.value + (item.id to value)
            }
            // Kind 1 converts any Number to Int, dropping fractions; every other kind expects a
            // String.
            1 -> {
                val value = (input as Number).toInt()
                stateHolder.value = stateHolder.value + (item.id to value)
            }
            else -> {
                val value = input as String
                stateHolder.value = stateHolder.value + (item.id to value)
            }
        }
    }

}
