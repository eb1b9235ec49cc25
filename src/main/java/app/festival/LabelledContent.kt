/*
 * Chooses how a label is shown: kind 0 uses joinCodeDisplay and other kinds use TappableLabel,
 * each given the same label, action and modifier.
 */
package app.festival

import app.feature.items.TappableLabel
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable

class LabelledContent(private val kind: Int, private val label: String, private val action: () -> Unit, private val modifier: Modifier) {
    @Composable
    operator fun invoke() = when (kind) {
        0 -> joinCodeDisplay(label, modifier, action)
        else -> TappableLabel(label, action, modifier)
    }
}
