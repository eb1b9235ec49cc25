/*
 * Renders a home screen widget with Glance. The group state is resolved once per provideGlance
 * call and then drawn inside WidgetFrame: the group's name, then a title line and a "when" line
 * for each event. whenText turns an event's epoch milliseconds into a day label and a 24-hour time
 * in the device's zone.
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
import app.widget.GroupRepository
import app.widget.WidgetColors
import app.widget.WidgetFrame
import app.widget.noUpcomingEventsText
import app.widget.text
import app.widget.todayLabel
import app.widget.tomorrowLabel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The events widget: the next events of the widget's group, with their day and time. */
class EventsWidgetState : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val state = GroupRepository.resolveGroupState(context, id)
        provideContent {
            WidgetFrame(context, state) { data ->
                val secondary = TextStyle(color = ColorProvider(WidgetColors.secondaryText), fontSize = 12.sp)
                Text(data.groupName, style = TextStyle(color = ColorProvider(WidgetColors.primaryText), fontSize = 14.sp, fontWeight = FontWeight.Bold), maxLines = 1)
                // An empty list shows the no-events text, and the loop below then draws nothing.
                if (data.events.isEmpty()) Text(text(noUpcomingEventsText), style = secondary)
                for (event in data.events) {
                    Text(event.title, style = TextStyle(color = ColorProvider(WidgetColors.primaryText), fontSize = 13.sp), maxLines = 1)
                    Text(whenText(event.at), style = secondary, maxLines = 1)
                }
            }
        }
    }
}

/** "Today 18:30", "Tomorrow 09:00", or the date for later days. */
internal fun whenText(at: Long): String {
    val time = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault())
    val today = LocalDate.now(time.zone)
    // Both dates are taken in the system zone, so the label follows the device's calendar day. For
    // example, an event tomorrow at 9:05 gives the tomorrow label plus " 09:05", while one on 5
    // March, or on any past day, gives "5.3 09:05".
    val day = when (time.toLocalDate()) {
        today -> text(todayLabel)
        today.plusDays(1) -> text(tomorrowLabel)
        else -> time.format(DateTimeFormatter.ofPattern("d.M"))
    }
    return day + " " + time.format(DateTimeFormatter.ofPattern("HH:mm"))
}
