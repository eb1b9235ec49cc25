/*
 * Supplies the composable bodies for several buttons and rows. Each instance holds a label string
 * and a variant number, and invoke uses the variant to choose what to draw from that label: plain
 * or styled text, text with an icon, a currency-prefixed amount, or a row of code cells. Each
 * branch first checks the Compose changed flags and skips its group when nothing relevant changed
 * and the composer allows skipping.
 */
package app.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.festival.CodeCell
import app.map.LocationStrings
import app.settings.StringResources
import app.settings.stringResource
import app.support.CurrencyConverter
import app.theme.AppTextStyles
import app.theme.Dimens

internal class ButtonLambda(
    private val label: String,
    private val variant: Int,
) : Function3<Any, Composer, Int, Unit> {
    override fun invoke(p1: Any, p2: Composer, p3: Int) {
        val composer = p2
        when (variant) {
            // The mask 0x51 keeps the change bits Compose passes in. A result of 16, together with
            // composer.skipping, means the previous output can be reused, so the whole group is
            // skipped.
            0 -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // An empty label shows a dash instead. weight(1f) gives the text all the
                    // remaining width, which pushes the icon to the row's end.
                    Text(label.ifEmpty { "—" }, Modifier.weight(1f))
                    Icon(C7.a_2.n(), contentDescription = null)
                }
            }

            1 -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                Icon(D.a_2.t(), contentDescription = null)
                Spacer(Modifier.width(Dimens.iconSpacing))
                Text(label)
            }

            // The label is shown after whatever CurrencyConverter.symbolOf returns for it, with a
            // space between the two.
            2 -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else { Text("${CurrencyConverter.symbolOf(label)} $label") }
            3 -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                // Four code cells; the cell at the current input length is marked as the active one.
                Row(horizontalArrangement = Arrangement.spacedBy(Dimens.cellSpacing)) {
                    // For example, label "12" gives cells "1", "2", "", "" with index 2 active. A
                    // four-character label marks no cell active, and characters past the fourth
                    // are not shown.
                    repeat(4) { index ->
                        CodeCell(label.getOrNull(index)?.toString() ?: "", index == label.length)
                    }
                }
            }

            4 -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                Text(label, style = AppTextStyles.buttonText)
            }

            5 -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                Text(label)
            }

            6 -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                Icon(android.support.v4.media.session.b_2.w(), contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(Dimens.iconSpacing))
                // The label is passed as the format argument of the location confirmation string.
                Text(stringResource(LocationStrings.ai_confirm_location_action, label))
            }

            else -> if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
                // The label fills the group-create confirmation string, which is drawn in the
                // theme's error color.
                Text(
                    stringResource(StringResources.ai_confirm_group_create_action, label),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
