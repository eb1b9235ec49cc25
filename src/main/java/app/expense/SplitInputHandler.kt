/*
 * Handles split-form input through five shared MutableState slots whose contents depend on kind.
 * Kind 0 stores new total text, then rescales an existing SplitResult and the per-participant
 * amount map to that total. Under kind 0, selectedUsers holds that text and selectedGroups the
 * SplitResult. Any other kind toggles an id from a "u:" or "g:" tag in the user or group set.
 */
package app.expense

import androidx.compose.runtime.MutableState
import app.support.CurrencyConverter
import kotlin.math.abs
import kotlin.math.round

internal class SplitInputHandler(private val selectedUsers: MutableState<Any?>, private val selectedGroups: MutableState<Any?>, private val resetFlag: MutableState<Any?>, private val participantIds: MutableState<Any?>, private val participantNames: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val text = input as String
                selectedUsers.value = text
                // Rescale an existing split proportionally to the new total.
                val total = CurrencyConverter.parseAmount(text)
                val split = selectedGroups.value as SplitResult?
                if (split != null && total != null) {
                    val shares = split.splits
                    var sum = 0.0
                    for (share in shares) {
                        sum += share.amount
                    }
                    // A gap of at most 0.009 counts as a match; shares of 33.33 ×3 summing 99.99
                    // against 100 differ by 0.01, so they are rescaled.
                    if (!(abs(sum - total) <= 0.009)) {
                        val mode = split.mode
                        // An AMOUNTS split, or one summing to zero or less, is discarded and
                        // resetFlag raised instead of scaling.
                        if (mode != SplitMode.AMOUNTS && !(sum <= 0.0)) {
                            // Shares summing 50 with a new total of 80 give ratio 1.6; payers
                            // scale by the same ratio, while mode and rawWeights carry over.
                            val ratio = total / sum
                            val scaledShares = scaleShares(shares, ratio, total)
                            val scaledDisplayShares = scaleShares(split.payers, ratio, total)
                            selectedGroups.value = SplitResult(mode, scaledShares, scaledDisplayShares, split.rawWeights)
                        } else {
                            selectedGroups.value = null
                            resetFlag.value = true
                        }
                    }
                }
                // Rescale the per-participant amounts to the new total.
                val enteredTotal = CurrencyConverter.parseAmount(text)
                // With one participant the amounts are left as typed; missing or unparseable
                // entries add 0.
                if ((participantIds.value as Set<String>).size > 1 && enteredTotal != null) {
                    var sum = 0.0
                    for (id in participantIds.value as Set<String>) {
                        val parsed = CurrencyConverter.parseAmount((participantNames.value as Map<String, String>)[id] ?: "")
                        sum += parsed ?: 0.0
                    }
                    // A zero sum would make the ratio divide by zero.
                    if (!(sum <= 0.0) && !(abs(sum - enteredTotal) <= 0.009)) {
                        val ratio = enteredTotal / sum
                        var amounts = participantNames.value as Map<String, String>
                        for (id in participantIds.value as Set<String>) {
                            val current = CurrencyConverter.parseAmount(amounts[id] ?: "") ?: 0.0
                            // Amounts 10 and 20 toward a total of 45 give ratio 1.5 and become 15
                            // and 30; ids with no entry get one formatted from 0.
                            val formatted = CurrencyConverter.formatAmount(round(current * ratio * 100.0) / 100.0)
                            amounts = amounts + (id to formatted)
                        }
                        participantNames.value = amounts
                    }
                }
            }
            else -> {
                val tag = input as String
                // Tags are "u:<user>" or "g:<group>"; selecting toggles membership.
                if (tag.startsWith("u:")) {
                    val id = tag.removePrefix("u:")
                    val current = selectedUsers.value as Set<String>
                    selectedUsers.value = if (current.contains(id)) current - id else current + id
                } else if (tag.startsWith("g:")) {
                    val id = tag.removePrefix("g:")
                    val current = selectedGroups.value as Set<String>
                    selectedGroups.value = if (current.contains(id)) current - id else current + id
                }
                // Runs for every tag, even one with neither prefix.
                recomputeParticipants(resetFlag, selectedUsers, selectedGroups, participantIds, participantNames)
            }
        }
    }

}
