/*
 * Re-runs BalanceList with the captured entries, label and amounts when the Compose runtime
 * restarts this recompose scope. The stored changed flags are OR-ed with 1 and passed through
 * updateChangedFlags before the call.
 */
package app.expense

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

/**
 * Recompose callback that calls [BalanceList] again with updated change flags.
 */
class ContentLambda(
    entries: List<*>,
    label: String,
    amounts: Map<*, *>,
    changed: Int,
    variant: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    val variant: Int = variant
    val entries: List<*> = entries
    val label: String = label
    val amounts: Map<*, *> = amounts
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        val composer = p1 as Composer
        (p2 as Number).toInt()
        // Both branches make the identical BalanceList call, so the value of variant does not
        // change behaviour.
        when (variant) {
            0 -> {
                // changed or 1 sets the lowest bit: 4 becomes 5, and 5 stays 5.
                val flags = updateChangedFlags(changed or 1)
                val label = this.label
                val amounts = this.amounts
                BalanceList(entries, label, amounts, composer, flags)
                return Unit
            }
            else -> {
                val flags = updateChangedFlags(changed or 1)
                val label = this.label
                val amounts = this.amounts
                BalanceList(entries, label, amounts, composer, flags)
                return Unit
            }
        }
    }
}
