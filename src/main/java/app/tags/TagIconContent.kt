/*
 * Restart lambda for a gradient box: it captures the modifier, rounded shape, density, size, two
 * Long colors, progress state and changed flags, and invoke runs drawGradientBox again with them.
 * Unlike the other draw restarts in this package it carries no defaults word, so only the changed
 * flags, ORed with 1, are passed on.
 */
package app.tags

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Lambda

class TagIconContent(
    private val modifier: Modifier,
    private val shape: RoundedCornerShape,
    private val density: Density,
    private val width: Float,
    private val height: Float,
    private val baseColor: Long,
    private val highlightColor: Long,
    private val progress: State<Float>,
    private val changed: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, int: Int) {
        drawGradientBox(
            modifier,
            shape,
            density,
            width,
            height,
            baseColor,
            highlightColor,
            progress,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
