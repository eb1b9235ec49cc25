/*
 * Renders a Glance widget listing who in the widget's group shares a location. The group state is
 * resolved and the group's locations are fetched once. Both are then drawn in WidgetFrame as the
 * group name and up to six "name · status" lines.
 */
package widgets

import android.content.Context
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.analytics.FcmTokenSource
import app.car.StringKeys
import app.widget.Data
import app.widget.GroupRepository
import app.widget.WidgetColors
import app.widget.WidgetFrame
import app.widget.loadErrorText
import app.widget.text

/** The live widget: who in the widget's group shares a location, live now or last known. */
class LiveWidgetState : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val state = GroupRepository.resolveGroupState(context, id)
        // Locations are fetched only when the state is Data, and a failing call is caught and
        // becomes null. So null stands both for no loaded group and for a failed fetch, and the
        // content shows the load error text in either case.
        val locations = (state as? Data)?.let { loaded ->
            runCatching { FcmTokenSource.container.repository.getGroupLocations(loaded.data.groupId) }.getOrNull()
        }
        provideContent {
            WidgetFrame(context, state) { data ->
                val secondary = TextStyle(color = ColorProvider(WidgetColors.secondaryText), fontSize = 12.sp)
                Text(data.groupName, style = TextStyle(color = ColorProvider(WidgetColors.primaryText), fontSize = 14.sp, fontWeight = FontWeight.Bold), maxLines = 1)
                when {
                    locations == null -> Text(text(loadErrorText), style = secondary)
                    locations.isEmpty() -> Text(text(StringKeys.NOBODY_SHARING), style = secondary)
                    else -> for (location in locations.take(6)) {
                        // A null or blank display name falls back to the member label.
                        val name = location.displayName?.takeIf { it.isNotBlank() } ?: text(StringKeys.MEMBER)
                        val status = text(if (location.isLive) StringKeys.LIVE_NOW else StringKeys.LAST_KNOWN)
                        Text("$name · $status", style = TextStyle(color = ColorProvider(WidgetColors.primaryText), fontSize = 13.sp), maxLines = 1)
                    }
                }
            }
        }
    }
}
