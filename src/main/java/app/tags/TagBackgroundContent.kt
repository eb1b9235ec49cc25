/*
 * Restart lambda for a spinner: it keeps the active flag, size, progress state and both flag
 * words, and invoke calls drawSpinner again with them, ORing 1 into the stored changed flags.
 */
package app.tags

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

class TagBackgroundContent(
    private val active: Boolean,
    private val size: Float,
    private val progress: State<Float>,
    private val changed: Int,
    private val defaults: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, int: Int) {
        drawSpinner(active, size, progress, composer, updateChangedFlags(changed or 1), defaults)
    }
}
