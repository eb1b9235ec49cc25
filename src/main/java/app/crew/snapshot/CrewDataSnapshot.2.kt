package app.crew.snapshot

import com.elroria.app.data.User
import kotlinx.serialization.Serializable

/**
 * Serializable snapshot of the app data for offline fallback.
 */
@Serializable
data class CrewDataSnapshot(
    val user: User? = null,
    val groups: List<Group> = emptyList(),
    val active_group_id: String? = null,
    val members_by_group: Map<String, List<GroupMember>> = emptyMap(),
    val items_by_type: Map<String, List<GroupItem>> = emptyMap(),
    val items_by_type_by_group: Map<String, Map<String, List<GroupItem>>> = emptyMap(),
    val announcements_by_group: Map<String, List<Announcement>> = emptyMap(),
    val locations_by_group: Map<String, List<MemberLocation>> = emptyMap(),
    val fx_rates: Map<String, ExchangeRate> = emptyMap(),
    val my_join_requests: List<MyJoinRequest> = emptyList(),
    val expenses_by_group: Map<String, List<Expense>> = emptyMap(),
    val balances_by_group: Map<String, List<ExpenseMemberBalance>> = emptyMap(),
    val my_spending_by_group: Map<String, List<MySpendingBreakdown>> = emptyMap(),
    val personal_expenses: List<app.data.PersonalExpense> = emptyList(),
    val deleted_expenses_by_group: Map<String, List<Expense>> = emptyMap(),
)
