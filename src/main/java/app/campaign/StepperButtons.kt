/*
 * Renders a pair of 32 dp decrease and increase icon buttons, spaced by the item spacing. Each
 * click handler is a StepperChangeLambda remembered against the callback, the value and both
 * bounds, so any change to them builds a fresh handler that acts on the current value.
 */
package app.campaign

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.ItemModifiers

@Composable
fun StepperButtons(
    value: Int,
    minValue: Int,
    maxValue: Int,
    onValueChange: (Int) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(ItemModifiers.itemSpacing),
    ) {
        IconButton(
            onClick = remember(onValueChange, value, minValue, maxValue) {
                StepperChangeLambda(onValueChange, value, minValue, maxValue, 0)
            },
            modifier = Modifier.size(32.dp),
            enabled = value > minValue,
            content = StepperIcons.decrease,
        )

        IconButton(
            onClick = remember(onValueChange, value, minValue, maxValue) {
                StepperChangeLambda(onValueChange, value, minValue, maxValue, 1)
            },
            modifier = Modifier.size(32.dp),
            enabled = value < maxValue,
            content = StepperIcons.increase,
        )
    }
}
