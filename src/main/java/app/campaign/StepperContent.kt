/*
 * Lays out one stepper row: the item label, the current value, and the decrease and increase
 * buttons, all vertically centred. The value, the bounds and the callback pass straight through to
 * StepperButtons, which handles clamping and enabling. StepCounterLambda is a separate composable
 * lambda object that renders StepCounter from its captured arguments.
 */
package app.campaign

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.steps.StepCounter
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import com.elroria.app.data.CampaignComponent

@Composable
fun StepperContent(
    item: CampaignComponent.Stepper,
    value: Int,
    minValue: Int,
    maxValue: Int,
    onValueChange: (Int) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(ItemModifiers.contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label whatever width the number and the buttons leave. It wraps to
        // at most two lines and then ends with an ellipsis.
        Text(
            text = item.label,
            modifier = Modifier.weight(1.0f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = ItemTextStyles.label,
        )
        // Tabular figures and a 28 dp minimum width keep the number's width steady as digits
        // change, for example from 9 to 10, so the buttons don't shift.
        Text(
            text = value.toString(),
            modifier = Modifier.widthIn(min = 28.dp),
            textAlign = TextAlign.Center,
            style = ItemTextStyles.number.copy(fontFeatureSettings = "tnum"),
        )
        Spacer(Modifier.width(ItemModifiers.gap))
        // The buttons keep their left-to-right order in right-to-left layouts.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            StepperButtons(
                value = value,
                minValue = minValue,
                maxValue = maxValue,
                onValueChange = onValueChange,
            )
        }
    }
}

/**
 * Forwards its captured arguments to StepCounter with bit 0 of the stored changed flags set. The
 * flags argument passed to invoke is not used.
 */
class StepCounterLambda(
    private val current: Int,
    private val total: Int,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        val updated = updateChangedFlags(changed or 1)
        StepCounter(current, total, onClick, modifier, composer, updated)
    }
}
