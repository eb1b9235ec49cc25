/*
 * Restart lambda for a pulse drawing: it keeps two Long colors, the mutable float progress state,
 * modifier and changed flags, and invoke calls drawPulse with them, ORing 1 into the flags.
 */
package app.tags

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class TagLabelContent(
    private val baseColor: Long,
    private val highlightColor: Long,
    private val progress: MutableFloatState,
    private val modifier: Modifier,
    private val changed: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, int: Int) {
        drawPulse(baseColor, highlightColor, progress, modifier, composer, updateChangedFlags(changed or 1))
    }
}
