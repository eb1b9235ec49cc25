/*
 * Holds every argument of balanceRows so that the composable can be called again later with the
 * same values, given only a Composer. On each call, the stored masks go through
 * updateChangedFlags, and the changed mask first gets its lowest bit set.
 */
package app.expense

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.elroria.app.data.BalancesResponse

internal class BalancesContentRenderer(private val expanded: Boolean, private val title: String, private val balances: BalancesResponse, private val owedSection: List<Member>, private val owingSection: List<Member>, private val settledSection: List<Member>, private val pendingSection: List<PendingExpense>, private val currency: String, private val subtitle: String, private val footer: String, private val actionLabel: String, private val rawWeights: Map<String, Int>, private val onAction: (Set<String>) -> Unit, private val changedFlags: Int, private val defaultFlags: Int, private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Both branches make the identical call, so every value of kind renders the same way,
            // and the changed argument of invoke is never read.
            0 -> balanceRows(expanded, title, balances, owedSection, owingSection, settledSection, pendingSection, currency, subtitle, footer, actionLabel, rawWeights, onAction, composer, updateChangedFlags(changedFlags or 0b1), updateChangedFlags(defaultFlags))
            else -> balanceRows(expanded, title, balances, owedSection, owingSection, settledSection, pendingSection, currency, subtitle, footer, actionLabel, rawWeights, onAction, composer, updateChangedFlags(changedFlags or 0b1), updateChangedFlags(defaultFlags))
        }
    }
}
