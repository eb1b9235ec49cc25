package app.expense

import androidx.compose.runtime.MutableState
import app.documents.ResetStateLambda

internal class SettlementHandler(
    private val handler: FilterController,
    private val settlement: SettlementTarget,
    private val currency: String,
    private val pendingAmount: MutableState<Any?>,
    private val mode: Int,
) : (Double) -> Unit {
    override fun invoke(amount: Double) {
        // Both branches settle the same sender, amount and currency. Mode 0 resets `pendingAmount`
        // through ResetStateLambda with code 11, and any other mode with code 12.
        when (mode) {
            0 -> {
                handler.settle(
                    settlement.from,
                    amount,
                    currency,
                    ResetStateLambda(pendingAmount, 11),
                )
            }

            else -> handler.settle(
                settlement.from,
                amount,
                currency,
                ResetStateLambda(pendingAmount, 12),
            )
        }
    }
}
