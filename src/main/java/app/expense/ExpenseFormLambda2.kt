/*
 * Composable callable that passes both amounts, the flag and the label to BalanceText when kind is
 * 0, otherwise to showBalanceDelta.
 */
package app.expense

import androidx.compose.runtime.Composable

class ExpenseFormLambda2(private val first: Double, private val second: Double, private val flag: Boolean, private val label: String, private val kind: Int) {

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> BalanceText(first, second, flag, label)
            else -> showBalanceDelta(first, second, flag, label)
        }
    }
}
