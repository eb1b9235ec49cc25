/*
 * Composable lambda that draws one of three row pieces, chosen by variant. Variant 0 calls ItemRow
 * with an Item target, variant 1 passes a Modifier target on, and any other value passes a () ->
 * Unit target. The target is cast inside each branch, so a target of the wrong type fails with
 * ClassCastException.
 */
package app.documents

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.elroria.app.data.Item

class ItemSectionContent : (Composer, Int) -> Unit {
    val variant: Int
    val value: Long
    val target: Any?
    val changed: Int

    /**
     * This constructor always sets variant 1 and stores the modifier as target.
     */
    constructor(value: Long, modifier: Modifier, changed: Int) {
        variant = 1
        this.value = value
        target = modifier
        this.changed = changed
    }

    constructor(target: Any?, value: Long, changed: Int, variant: Int) {
        this.variant = variant
        this.target = target
        this.value = value
        this.changed = changed
    }

    override fun invoke(composer: Composer, force: Int) {
        when (variant) {
            0 -> {
                val flags = updateChangedFlags(changed or 1)
                ItemRow(target as Item, value, composer, flags)
            }

            1 -> {
                val flags = updateChangedFlags(changed or 1)
                U.e_2.a(value, target as Modifier, composer, flags)
            }

            else -> {
                val flags = updateChangedFlags(changed or 1)
                @Suppress("UNCHECKED_CAST")
                c0.g_2.b(target as () -> Unit, value, composer, flags)
            }
        }
    }
}
