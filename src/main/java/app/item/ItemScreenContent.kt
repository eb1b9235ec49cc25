/*
 * Composable content that draws textField with the captured title, callback, subtitle, modifier
 * and flags. It forwards changedBits with bit 0 set, ignores the bits it receives, and passes p1
 * through unchanged.
 */
package app.item

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class ItemScreenContent(
    private val title: String,
    private val onAction: (String) -> Unit,
    private val subtitle: String,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val flags: Int,
    private val visible: Boolean,
    private val changedBits: Int,
    private val extraFlags: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        p1: Composer?,
        bits: Int,
    ) {
        val composed = changedBits or 1
        textField(title, onAction, subtitle, modifier, enabled, selected, flags, visible, p1, composed, extraFlags)
    }
}
