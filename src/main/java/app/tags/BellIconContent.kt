/*
 * Restart lambda for a toggle: it keeps the count, active flag, modifier and both flag words, and
 * invoke calls drawToggle again with them, after ORing 1 into the stored changed flags.
 */
package app.tags

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class BellIconContent(
    private val count: Int,
    private val active: Boolean,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, int: Int) {
        drawToggle(count, active, modifier, composer, updateChangedFlags(changed or 1), defaults)
    }
}
