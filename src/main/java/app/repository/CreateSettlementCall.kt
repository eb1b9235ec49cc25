/*
 * Wraps one settlement request: the constructor keeps the group, recipient, paying party, amount
 * and note, and invoking it sends them as a CreateSettlementBody.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateSettlementBody
import com.elroria.app.data.SettlementFromParty

class CreateSettlementCall(
    private val groupId: String,
    private val toMemberId: String,
    private val fromParty: SettlementFromParty,
    private val amount: Double,
    private val note: String,
) {
    suspend operator fun invoke(api: CrewApi) =
        api.createSettlement(groupId, CreateSettlementBody(toMemberId, fromParty, amount, note))
}
