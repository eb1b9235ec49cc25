/*
 * Runs one of three click actions, chosen by slot. Slots 0 and 1 behave the same: they set
 * targetState to true only while sourceState holds false, so a repeat click does nothing. Any
 * other slot replaces targetState with the set of ids from the member list in sourceState.
 */
package app.auth2

import com.elroria.app.data.GroupMember

/** Click handlers of the account screen; [slot] selects which one runs. */
class MemberIdsUpdater(
    sourceState: e0.W_2,
    val targetState: e0.W_2,
    val slot: Int,
) : () -> Unit {
    val sourceState: e0.Q0_2 = sourceState

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (slot) {
            0 -> {
                if (!(sourceState.value as Boolean)) {
                    val b = true
                    targetState.value = b
                }
            }
            1 -> {
                if (!(sourceState.value as Boolean)) {
                    val b = true
                    targetState.value = b
                }
            }
            else -> {
                val members = sourceState.value as List<GroupMember>
                val ids = members.map { it.id }
                // Duplicate ids collapse: ids a, a, b give a two-element set; an empty list gives
                // an empty set.
                val set = ids.toSet()
                targetState.value = set
            }
        }
    }
}
