/*
 * Starts five repository fetches for one group at once, then awaits them in a fixed order and
 * folds each success into the repository. Balances, expenses, settlements and spending go into
 * maps keyed by group id, replacing any earlier entry for that group. Personal expenses go to the
 * groups publisher. A failed result leaves its state untouched.
 */
package app.repository

import app.ui2.ItemSizing
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Loads a group's dashboard data in parallel, then publishes each successful result in turn. */
class LoadDashboardData(private val repository: ExpenseRepository, private val groupId: String, private val currency: String) {
    /**
     * Inside coroutineScope, an exception thrown by any async cancels the others. The call returns
     * the personal-expenses result.
     */
    suspend operator fun invoke() = coroutineScope {
        val balF = async { FetchBalancesCall(repository, groupId, currency)() }
        val eF = async { FetchExpensesCall(repository, groupId)() }
        val sF = async { SettlementsCall(repository, groupId)() }
        val spF = async { SafeSpendingDetailCall(repository, groupId, currency)() }
        val peF = async { PersonalExpensesCall(repository, groupId)() }
        val t = balF.await()
        t.onSuccess { repository.balances.value = repository.balances.value + (groupId to it); repository.emit(BalancesUpdater(groupId, it, 0)) }
        val e = eF.await()
        e.onSuccess { repository.expenses.value = repository.expenses.value + (groupId to it); repository.emit(ScreenStateMapper(groupId, 3, it)) }
        // Settlements only update state; no event is emitted for them.
        sF.await().let { s -> s.onSuccess { repository.settlements.value = repository.settlements.value + (groupId to it) } }
        val sp = spF.await()
        sp.onSuccess { repository.mySpending.value = repository.mySpending.value + (groupId to it); repository.emit(SpendingUpdater(groupId, it, 1)) }
        peF.await().let { r -> r.onSuccess { repository.groups.publish(it); repository.emit(ItemSizing(2, it)) }; r }
    }
}
