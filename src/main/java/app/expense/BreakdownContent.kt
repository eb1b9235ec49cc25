/*
 * Lays out one tag's breakdown as category rows, an optional remainder row and a bold total row,
 * with dividers between them. It has no container of its own, so the caller's layout decides how
 * the rows stack.
 */
package app.expense

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import app.settings.stringResource
import app.ui.ItemTextStyles
import app.ui.Spacing
import app.support.formatCurrency

/**
 * One tag's breakdown content: per-category rows, optional "no tag" remainder,
 * a divider, and the total line.
 */
@Composable
internal fun BreakdownContent(
    rows: List<Pair<String, Double>>,
    remainder: Double,
    currency: String,
    total: Double,
) {
    // Dividers go only between category rows, so index 0 gets none; three categories give two
    // dividers.
    rows.forEachIndexed { index, (category, amount) ->
        if (index > 0) PaddedDivider()
        showAmountRow(category, amount, true, currency)
    }
    // Only a positive remainder is shown, and zero or negative values are dropped; its row passes
    // false where category rows pass true.
    if (remainder > 0) {
        PaddedDivider()
        showAmountRow(stringResource(NoTag), remainder, false, currency)
    }
    // This divider is always emitted, even when there are no rows and no remainder.
    PaddedDivider()
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.rowHorizontal, vertical = Spacing.rowVertical),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label the leftover width, which pushes the amount to the row's end.
        Text(
            stringResource(totalLabel),
            modifier = Modifier.weight(1f),
            style = ItemTextStyles.body.copy(fontWeight = FontWeight.SemiBold),
        )
        Text(
            formatCurrency(currency, total),
            style = ItemTextStyles.body.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}
