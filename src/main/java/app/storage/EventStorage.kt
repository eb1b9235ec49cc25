package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.analytics.JsonConfig
import app.analytics.LiveEventInfo
import app.analytics.ScheduledReminder
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The scheduled reminders and live events, kept as JSON in the app's preferences; [mode] names the store. */
internal class EventStorage(context: Context, mode: Int) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("events_$mode", Context.MODE_PRIVATE)
    private val json = Json(builderAction = JsonConfig)

    fun loadReminders(): List<ScheduledReminder> = read("reminders", ListSerializer(ScheduledReminder.serializer()))
    fun saveReminders(list: List<ScheduledReminder>) = write("reminders", ListSerializer(ScheduledReminder.serializer()), list)
    fun load(): List<LiveEventInfo> = read("live_events", ListSerializer(LiveEventInfo.serializer()))
    fun save(list: List<LiveEventInfo>) = write("live_events", ListSerializer(LiveEventInfo.serializer()), list)

    private fun <T> read(key: String, serializer: kotlinx.serialization.KSerializer<List<T>>): List<T> =
        sharedPreferences.getString(key, null)?.let { runCatching { json.decodeFromString(serializer, it) }.getOrNull() }.orEmpty()

    private fun <T> write(key: String, serializer: kotlinx.serialization.KSerializer<List<T>>, list: List<T>) {
        sharedPreferences.edit().putString(key, json.encodeToString(serializer, list)).apply()
    }
}
