/*
 * Returns Glance column content that puts a spacer of height type above a full-width, vertically
 * centered row holding WidgetHeaderContent. Here count_collection holds the SettingsRepository,
 * SettingsRepository holds the WidgetData and LocalizedStringsKt holds the Context.
 */
package app.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import app.settings.SettingsRepository

/**
 * Spacing followed by a full-width, vertically centered header row.
 */
internal fun configColumnContent(
    type: Dp,
    count_collection: SettingsRepository,
    SettingsRepository: WidgetData,
    LocalizedStringsKt: Context
): @Composable ColumnScope.() -> Unit = {
    Spacer(GlanceModifier.height(type))
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The arguments pass through unchanged in the order settings, widget data, context.
        WidgetHeaderContent(count_collection, SettingsRepository, LocalizedStringsKt)
    }
}
