/*
 * Composable lambda that draws one of five row kinds, chosen by variant, and passes each the same
 * label, enabled flag and change callback.
 */
package app.item

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.tasks.ZoneSelector
import app.tasks.checkRow
import app.tasks.checkRowWithLabel

// Recomposes one of the field rows, picked by variant.
private class ItemDialogLambda(
    private val label: String,
    private val enabled: Boolean,
    private val onChange: (Boolean) -> Unit,
    private val changedFlags: Int,
    private val variant: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Turns on the lowest bit of the stored flags before passing them through
        // updateChangedFlags; the changed argument is not read.
        val c = updateChangedFlags(changedFlags or 1)
        // Variants 0 to 3 map to fixed rows; any other value, negatives included, falls through to
        // ZoneSelector.
        when (variant) {
            0 -> optionalField(label, enabled, onChange, composer, c)
            1 -> requiredField(label, enabled, onChange, composer, c)
            2 -> checkRow(label, enabled, onChange, composer, c)
            3 -> checkRowWithLabel(label, enabled, onChange, composer, c)
            else -> ZoneSelector(label, enabled, onChange, composer, c)
        }
    }
}
