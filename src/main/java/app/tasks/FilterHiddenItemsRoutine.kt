/*
 * Prunes visibility flags against the current item lists and writes the state back only when at
 * least one flag was removed.
 */
package app.tasks

import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item

/** Drops flags whose item no longer matches them; flags of unknown items are kept. */
internal class FilterHiddenItemsRoutine(
    private val ids: List<Item>,
    private val items: List<Item>,
    private val visibilityState: MutableState<Map<String, Boolean>>,
) {
    suspend fun run() {
        if (visibilityState.value.isEmpty()) return
        // If both lists hold the same id, the entry from ids wins, because associateBy keeps the
        // last match.
        val map = (items + ids).associateBy { it.id }
        val filtered = visibilityState.value.filter { (id, checked) ->
            val item = map[id]
            // A flag stays when it equals whether notify is false: for example, notify false with
            // checked true is kept.
            item == null || (item.notify == false) == checked
        }
        if (filtered.size != visibilityState.value.size) {
            visibilityState.value = filtered
        }
    }
}
