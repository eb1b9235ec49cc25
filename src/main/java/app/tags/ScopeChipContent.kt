/*
 * Restart lambda for a bar drawing: it stores every argument drawBar needs, including the two Long
 * colors, the corner radius and the progress state, and invoke calls drawBar again with the
 * changed flags ORed with 1.
 */
package app.tags

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Lambda

class ScopeChipContent(
    private val modifier: Modifier,
    private val density: Density,
    private val width: Float,
    private val height: Float,
    private val cornerRadius: Float,
    private val baseColor: Long,
    private val highlightColor: Long,
    private val progress: State<Float>,
    private val changed: Int,
    private val defaults: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Progress is passed as the State object, not its value, so drawBar reads whatever value it
     * holds at the moment it runs.
     */
    override fun invoke(composer: Composer, int: Int) {
        drawBar(
            modifier,
            density,
            width,
            height,
            cornerRadius,
            baseColor,
            highlightColor,
            progress,
            composer,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}
