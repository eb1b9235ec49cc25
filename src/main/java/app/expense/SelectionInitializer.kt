/*
 * Reads members, guests and per-group expense lists from Compose state and writes the payer,
 * split-user, split-guest and selected sets, setting flag last so later calls return immediately.
 * Payer values carry a "u:" or "g:" prefix, while the split sets hold bare ids.
 */
package app.expense

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.elroria.app.data.Expense
import com.elroria.app.data.Group
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Guest

// Initialises the payer and participant selections once: from the selected user's latest expense
// in the group when there is one, then falls back to defaults for whatever is still unset.
class SelectionInitializer(private val allowEmpty: Boolean, private val group: Group?, private val selectedUserId: String?, private val flag: MutableState<Boolean>, private val memberIds: State<List<GroupMember>>, private val guestIds: State<List<Guest>>, private val expenses: State<Map<String, List<Expense>>>, private val payerState: MutableState<String?>, private val splitUserState: MutableState<Set<String>>, private val splitGuestState: MutableState<Set<String>>, private val selectedState: MutableState<Set<String>>) {

    suspend operator fun invoke() {
        if (flag.value) return
        // An empty member list with allowEmpty leaves flag unset, so a later call retries.
        if (allowEmpty && memberIds.value.isEmpty()) return
        val memberUserIds = memberIds.value.map { it.userId }.toSet()
        val guestIdSet = guestIds.value.map { it.id }.toSet()
        // Newest expense this user created in the group, compared by createdAt string; null when
        // there is no group or nothing matches.
        val existing = group?.let { g -> (expenses.value[g.id] ?: emptyList()).filter { it.createdBy == selectedUserId }.maxByOrNull { it.createdAt ?: "" } }
        if (existing != null) {
            // Example: guest "x" missing from a non-empty guest list, with member "a" as
            // payerUserId, gives "u:a"; with neither valid, the current payer stays.
            payerState.value = existing.payerGuestId?.takeIf { guestIds.value.isEmpty() || it in guestIdSet }?.let { "g:$it" }
                ?: existing.payerUserId?.takeIf { it in memberUserIds }?.let { "u:$it" }
                ?: payerState.value
            val userParticipants = existing.participants.filter { it.type == "user" }.mapNotNull { it.userId }.filter { it in memberUserIds }.toSet()
            if (userParticipants.isNotEmpty()) splitUserState.value = userParticipants
            // Users are replaced only by a non-empty member set, but guests are always replaced,
            // possibly with an empty set.
            splitGuestState.value = existing.participants.filter { it.type == "guest" }.mapNotNull { it.guestId }
                .let { ids -> if (guestIds.value.isEmpty()) ids.toSet() else ids.filter { it in guestIdSet }.toSet() }
        }
        if (payerState.value == null) payerState.value = (selectedUserId ?: memberIds.value.firstOrNull()?.userId)?.let { "u:$it" }
        if (selectedState.value.isEmpty()) payerState.value?.let { selectedState.value = setOf(it) }
        if (splitUserState.value.isEmpty() && splitGuestState.value.isEmpty()) {
            splitUserState.value = selectedUserId?.takeIf { allowEmpty }?.let { setOf(it) } ?: emptySet()
        }
        flag.value = true
    }
}
