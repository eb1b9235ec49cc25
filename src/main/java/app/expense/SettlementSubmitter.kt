/*
 * A no-argument action built by either constructor, which fixes kind and packs differently typed
 * values into party and payload; invoke casts them back by kind. Kind 0 hands a SettlementTarget
 * to a callback, and kind 1 saves a budget, then marks its key dismissed.
 */
package app.expense

import app.api.DebtParty as Party
import com.elroria.app.data.SettlementFromParty

internal class SettlementSubmitter private constructor(private val kind: Int, private val party: Any, private val label: String, private val amount: Double, private val payload: Any) : () -> Unit {

    constructor(viewModel: FilterController, label: String, amount: Double, currency: String) : this(1, viewModel, label, amount, currency)

    constructor(onSubmit: (SettlementTarget) -> Unit, target: Party, label: String, amount: Double) : this(0, onSubmit, label, amount, target)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val target = payload as Party
                // Only the exact type "guest" fills guestId; any other type is sent as userId.
                val isGuest = target.type == "guest"
                val id = target.id
                val from = if (isGuest) SettlementFromParty("guest", guestId = id) else SettlementFromParty("user", userId = id)
                (party as (SettlementTarget) -> Unit).invoke(SettlementTarget(from, label, amount))
            }
            else -> {
                val viewModel = party as FilterController
                // If saveBudget throws, the dismissed key is never added.
                viewModel.api.saveBudget(label, amount, payload as String)
                val dismissedKeys = viewModel.dismissedKeys
                dismissedKeys.value = dismissedKeys.value + "budget-".plus(label)
            }
        }
    }

}
