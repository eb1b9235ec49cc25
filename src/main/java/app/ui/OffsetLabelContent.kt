/*
 * A Compose content lambda that calls CheckboxRow.SizedIndicator when mode is 0 and
 * LoaderAnimationsKt.drawLabeledItem otherwise. The shape field is cast to a Modifier or a
 * MutableFloatState to match, and the int fields switch roles between the two branches.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.tags.LoaderAnimationsKt

class OffsetLabelContent(
    private val mode: Int,
    private val count: Int,
    private val size: Float,
    private val shape: Any,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        when (mode) {
            // In this mode [count] carries the changed flags and [changedFlags] the defaults mask.
            0 -> CheckboxRow.SizedIndicator(
                size,
                shape as Modifier,
                composer,
                updateChangedFlags(count or 1),
                changedFlags,
            )

            else -> LoaderAnimationsKt.drawLabeledItem(
                count,
                size,
                shape as MutableFloatState,
                composer,
                updateChangedFlags(changedFlags or 1),
            )
        }
    }
}
