/*
 * Passes the group, paying party, amount and from/to ids straight to the repository; any exception
 * propagates to the caller.
 */
package app.expense

import com.elroria.app.data.SettlementFromParty

class SettleUpJob(private val viewModel: ExpenseViewModel, private val groupId: String, private val party: SettlementFromParty, private val amount: Double, private val fromId: String, private val toId: String?) {

    suspend operator fun invoke() {
        viewModel.repository.createSettlement(groupId, party, amount, fromId, toId)
    }
}
