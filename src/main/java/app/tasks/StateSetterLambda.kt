/*
 * Stores a value passed in as Any? into a shared MutableState, with kind choosing the cast and the
 * update rule. Most kinds overwrite the state outright, while some toggle set membership or clear
 * a selection. A value of the wrong type for the chosen kind makes the cast throw.
 */
package app.tasks

import androidx.compose.runtime.MutableState
import app.tags.ItemFilter
import com.elroria.app.data.Item

/** Writes the value it is called with into [state]; [kind] selects how the value is stored. */
@Suppress("UNCHECKED_CAST")
class StateSetterLambda(
    private val state: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0, 7, 8 -> state.value = value as Boolean
            1, 2, 4, 5, 6, 9, 10, 15, 16, 18 -> state.value = value as String
            // Any Number is widened to Long, so an Int argument is stored as a Long.
            3, 17 -> state.value = (value as Number).toLong()
            // Toggles set membership: a uid that is already present is removed, and a new one is
            // added.
            11 -> {
                val uid = value as String
                val current = state.value as Set<String>
                state.value = if (uid in current) current - uid else current + uid
            }
            // Picking the value that is already selected clears the state to null, so a second tap
            // deselects it.
            12, 13 -> {
                val selected = value as String
                state.value = if (state.value as String? == selected) null else selected
            }
            14 -> state.value = value as List<*>
            19, 23, 25, 28 -> state.value = value as String?
            20, 26 -> {
                // valueOf throws for a name that is not an ItemFilter constant.
                val filter = ItemFilter.valueOf(value as String)
                state.value = if (state.value as ItemFilter? == filter) null else filter
            }
            21 -> {
                val id = (value as Item).id
                val current = state.value as Set<String>
                state.value = if (id in current) current - id else current + id
            }
            // Replaces the whole selection with just this item's id.
            22 -> state.value = setOf((value as Item).id)
            24, 27 -> state.value = value as Item
            else -> state.value = value as String
        }
    }
}
