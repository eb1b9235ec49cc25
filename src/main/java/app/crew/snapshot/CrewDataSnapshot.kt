package app.crew.snapshot

import com.elroria.app.data.Announcement
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.Expense
import com.elroria.app.data.Group
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Item
import com.elroria.app.data.MyJoinRequest
import com.elroria.app.data.MySpending
import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.User
import kotlinx.serialization.Serializable

/**
 * Serializable plain-data snapshot of the app's state: the user, their groups and the
 * per-group members, items, announcements, locations, expenses and balances.
 */
@Serializable
data class CrewDataSnapshot(
    val user: User? = null,
    val groups: List<Group> = emptyList(),
    val activeGroupId: String? = null,
    val membersByGroup: Map<String, List<GroupMember>> = emptyMap(),
    val itemsByType: Map<String, List<Item>> = emptyMap(),
    val itemsByTypeByGroup: Map<String, Map<String, List<Item>>> = emptyMap(),
    val announcementsByGroup: Map<String, List<Announcement>> = emptyMap(),
    val locationsByGroup: Map<String, List<GroupLocation>> = emptyMap(),
    val fxRates: Map<String, Double> = emptyMap(),
    val myJoinRequests: List<MyJoinRequest> = emptyList(),
    val expensesByGroup: Map<String, List<Expense>> = emptyMap(),
    val balancesByGroup: Map<String, BalancesResponse> = emptyMap(),
    val mySpendingByGroup: Map<String, MySpending> = emptyMap(),
    val personalExpenses: List<PersonalExpense> = emptyList(),
    val deletedExpensesByGroup: Map<String, List<Expense>> = emptyMap(),
)
