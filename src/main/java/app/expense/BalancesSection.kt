/*
 * Unwraps the balance filter states and passes their current values, with a member-selection
 * callback, to balanceRows, so the list is built from plain values. Reading each `.value` here
 * makes this composable recompose whenever any of those states changes.
 */
package app.expense

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.share.ItemCallback
import com.elroria.app.data.BalancesResponse

@Composable
internal fun BalancesSection(
    isStale: Boolean,
    displayMode: String,
    balances: BalancesResponse,
    groups: List<ChatCategory>,
    chatId: String,
    categoryType: String,
    type: String,
    otherLabel: String,
    balancesToShow: State<List<String>>,
    selectedModes: State<List<String>>,
    selectedGroups: State<List<String>>,
    selectedGroupIds: State<Map<String, String>>,
    members: MutableState<String?>,
) {
    val shownBalances = balancesToShow.value
    val modes = selectedModes.value
    val groupSelection = selectedGroups.value
    val groupIds = selectedGroupIds.value
    // With no keys, remember builds this callback once and reuses the same instance across
    // recompositions instead of making a new one each time.
    val onMemberSelected = remember { ItemCallback(members, 24) }
    balanceRows(
        isStale,
        displayMode,
        balances,
        groups,
        shownBalances,
        modes,
        groupSelection,
        chatId,
        categoryType,
        type,
        otherLabel,
        groupIds,
        onMemberSelected,
    )
}
