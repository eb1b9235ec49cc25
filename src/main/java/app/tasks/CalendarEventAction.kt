/*
 * Acts as a one-argument function whose behaviour depends on `variant`. Variant 0 casts the
 * argument to an Item and opens the system calendar insert screen, prefilled from it. Any other
 * variant casts the argument to a collection and starts a coroutine that removes those keys
 * through a new ReminderManager.
 */
package app.tasks

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import app.analytics.AnalyticsHub
import app.analytics.ReminderManager
import app.analytics.RemoveKeysAction
import com.elroria.app.data.Item
import kotlinx.coroutines.launch

internal class CalendarEventAction(
    private val context: Context,
    private val variant: Int,
) : (Any) -> Unit {

    override operator fun invoke(obj: Any) {
        when (variant) {
            0 -> {
                // A non-Item argument throws ClassCastException here, before any intent is built.
                val item = obj as Item
                val beginTime = DateUtils.getItemTime(item) ?: System.currentTimeMillis()
                // Without a parseable end, the end is beginTime plus 3600000, so a begin of 1000
                // gives 3601000.
                val endTime = DateUtils.parseToEpochMillis(item.eventEndAt) ?: (beginTime + 3600000)
                val baseIntent = Intent("android.intent.action.INSERT")
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra("title", item.title)
                    .putExtra("beginTime", beginTime)
                    .putExtra("endTime", endTime)
                // place wins over address. When both are null, no location extra is sent.
                val eventLocation = item.place ?: item.address
                val extras = item.description
                if (eventLocation != null) {
                    baseIntent.putExtra("eventLocation", eventLocation)
                }
                if (extras != null) {
                    baseIntent.putExtra("description", extras)
                }
                // The analytics screen is only logged if startActivity returns without throwing.
                try {
                    context.startActivity(baseIntent.addFlags(268435456))
                    AnalyticsHub.broadcastScreen("event_added_to_calendar")
                } catch (notFound: ActivityNotFoundException) {
                    // No app can handle the insert intent; ignore
                }
            }
            else -> {
                val manager = ReminderManager(context)
                val ids = ArrayList(obj as Collection<*>)
                // Each element becomes its toString() key. The removal runs on ReminderManager's
                // scope, so invoke returns before it finishes.
                ReminderManager.scope.launch { RemoveKeysAction(ids.map { it.toString() }, manager)() }
            }
        }
    }
}
