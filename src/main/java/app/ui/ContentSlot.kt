/*
 * A Compose content lambda that ignores the caller's changed argument and forwards its stored
 * arguments to one of two row renderers: CheckboxRow.ClickableRow when mode is 0, and v1_2.n for
 * any other mode.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import b0.v1_2

class ContentSlot(
    private val mode: Int,
    private val content: () -> Unit,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val style: m0.a_2,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The stored changedFlags get their lowest bit set and go through updateChangedFlags, and
        // both branches receive that same value.
        val flags = updateChangedFlags(changedFlags or 1)
        when (mode) {
            0 -> CheckboxRow.ClickableRow(
                flags,
                content,
                composer,
                style,
                modifier,
                enabled,
            )

            else -> v1_2.n(
                flags,
                content,
                composer,
                style,
                modifier,
                enabled,
            )
        }
    }
}
