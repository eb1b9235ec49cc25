/*
 * Builds Glance column content that puts a spacer of height itemName above a full-width progress
 * bar and, when hasError is false, a details row below the bar. The bar's fill is count clamped
 * into 0..1, so 1.4 draws as 1.0 and -0.2 draws as 0.0. hasError also thins the bar from 7.dp to
 * 6.dp. count_collection switches the bar colour from WidgetColors.progress to
 * WidgetColors.progressOver.
 */
package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.unit.ColorProvider
import app.settings.SettingsRepository
import kotlin.math.max
import kotlin.math.min

/**
 * Progress bar for the given ratio; unless compact, followed by a row with the details.
 */
internal fun amountSliderContent(
    itemName: Dp,
    count: Double,
    hasError: Boolean,
    count_collection: Boolean,
    settingsRepository: SettingsRepository,
    amount: WidgetData
): @Composable ColumnScope.() -> Unit = {
    // Spacing above
    Spacer(GlanceModifier.height(itemName))

    // Ratio clamped to 0..1
    val progress = min(1.0, max(0.0, count)).toFloat()
    LinearProgressIndicator(
        progress = progress,
        modifier = GlanceModifier.fillMaxWidth()
            .height(if (hasError) 6.dp else 7.dp)
            .cornerRadius(3.dp),
        color = ColorProvider(if (count_collection) WidgetColors.progressOver else WidgetColors.progress),
        backgroundColor = ColorProvider(WidgetColors.progressTrack)
    )

    if (!hasError) {
        // The 4.dp gap is added only together with the details row, so an error layout ends
        // directly at the bar.
        Spacer(GlanceModifier.height(4.dp))
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ProgressDetails receives the raw count, not the clamped progress, so a value such as
            // 1.4 reaches it unchanged even though the bar stops at full.
            ProgressDetails(settingsRepository, count, count_collection, amount)
        }
    }
}
