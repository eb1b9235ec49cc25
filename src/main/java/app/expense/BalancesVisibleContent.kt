/*
 * Renders the visible balance rows by reading the current value of each State argument and passing
 * everything to balanceRows inside a padded, full-width column. Because the values are read during
 * composition, a change to the members, settlements, offline ids or pictures recomposes the rows.
 */
package app.expense

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.ui.Spacing
import com.elroria.app.data.BalancesResponse

/**
 * The visible balance rows, laid out via [balanceRows] in a full-width,
 * horizontally padded column.
 */
@Composable
private fun BalancesVisibleContent(
    response: BalancesResponse,
    visible: List<String>,
    currentUserId: String,
    groupId: String,
    currency: String,
    groupName: String,
    members: State<List<Any?>>,
    settlements: State<List<Any?>>,
    sharingOfflineIds: State<List<String>>,
    memberPictures: State<Map<String, Any?>>,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.rowHorizontal)) {
        // The leading false and null and the trailing null are fixed; the other arguments are
        // forwarded in order.
        balanceRows(
            false, null, response, visible, members.value, settlements.value, sharingOfflineIds.value,
            currentUserId, groupId, currency, groupName, memberPictures.value, null,
        )
    }
}
