/*
 * Builds three small content lambdas. amountColumnContent and labelValueColumnContent stack an
 * 11.sp secondary-coloured label over a bold value, and every Text here is limited to one line.
 * amountColumnContent resolves balanceLabelKey in the language held by lastName.languageView. It
 * formats previousCounts.totalSpent with previousCounts.currency and shows a dash when totalSpent
 * is null. refreshIndicatorContent uses the regular Compose Box and Material 3 rather than Glance,
 * and it returns a lambda that takes a refreshing flag, so the caller controls when the spinner
 * and the button swap.
 */
package app.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.glance.layout.ColumnScope
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.settings.SettingsRepository
import app.settings.resolve
import app.ui.refresh.RefreshButton
import app.ui.refresh.RefreshController
import app.ui.refresh.RefreshIndicatorSize
import app.ui.refresh.RefreshIndicatorStrokeWidth

/**
 * Label and amount with its currency symbol; a dash when there is no amount.
 */
internal fun amountColumnContent(
    lastName: SettingsRepository,
    previousCounts: WidgetData,
    amountRes: TextUnit
): @Composable ColumnScope.() -> Unit = {
    Text(
        resolve(balanceLabelKey, lastName.languageView.value),
        style = TextStyle(color = ColorProvider(WidgetColors.secondaryText), fontSize = 11.sp),
        maxLines = 1
    )
    val primary = previousCounts.totalSpent?.let { amount ->
        MoneyFormatter.formatAmount(amount, previousCounts.currency)
    } ?: "\u2014"
    Text(
        primary,
        style = TextStyle(
            color = ColorProvider(WidgetColors.primaryText),
            fontSize = amountRes,
            fontWeight = FontWeight.Bold
        ),
        maxLines = 1
    )
}

/**
 * A small label above a bold value.
 */
internal fun labelValueColumnContent(
    lastName: String,
    previousCounts: String,
    amountRes: Color
): @Composable ColumnScope.() -> Unit = {
    Text(
        lastName,
        style = TextStyle(color = ColorProvider(WidgetColors.secondaryText), fontSize = 11.sp),
        maxLines = 1
    )
    Text(
        previousCounts,
        style = TextStyle(color = ColorProvider(amountRes), fontSize = 14.sp, fontWeight = FontWeight.Bold),
        maxLines = 1
    )
}

/**
 * Shows a progress indicator while refreshing, otherwise a refresh button, centered.
 */
internal fun refreshIndicatorContent(
    lastName: Modifier,
    amountRes: Color,
    previousCounts: RefreshController
): @Composable (Boolean) -> Unit = { refreshing ->
    Box(modifier = lastName.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Only the refreshing argument chooses the branch. Nothing here reads state from the
        // RefreshController, so the caller must pass the current flag on each recomposition.
        if (refreshing) {
            // The spinner takes its size and stroke from the shared RefreshIndicator constants and
            // is tinted with amountRes, the same colour as the button.
            CircularProgressIndicator(
                modifier = Modifier.size(RefreshIndicatorSize),
                color = amountRes,
                strokeWidth = RefreshIndicatorStrokeWidth
            )
        } else {
            // remember, keyed on previousCounts, keeps the same click lambda across recompositions
            // and creates a new one only when a different controller is passed.
            val onRefresh = remember(previousCounts) { { previousCounts.refresh() } }
            RefreshButton(onRefresh, amountRes)
        }
    }
}
