/*
 * Captures every argument of showSplitDialog and replays that call when given a Composer. The
 * changed argument of invoke is ignored; the stored mask gets its lowest bit set and goes through
 * updateChangedFlags.
 */
package app.expense

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class SplitFormLauncher(private val groupName: String, private val total: Double, private val currency: String, private val participants: ArrayList<String>,
                                 private val selected: LinkedHashSet<String>, private val note: String, private val splitState: SplitResult, private val title: String,
                                 private val onSave: (SettlementTarget) -> Unit, private val onCancel: () -> Unit, private val changedFlags: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = showSplitDialog(groupName, total, currency, participants, selected, note, splitState, title, onSave, onCancel, composer, updateChangedFlags(changedFlags or 0b1))
}
