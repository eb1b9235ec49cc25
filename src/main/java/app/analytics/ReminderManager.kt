package app.analytics

import android.content.Context
import app.concurrency.NamedThreadFactory
import app.settings.Language
import app.settings.resolve as resolveString
import alarms.BootRescheduler
import app.storage.EventStorage
import app.tasks.AgendaRows
import app.tasks.DateUtils
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Schedules reminders and event notifications for items on a single
 * background thread.
 */
class ReminderManager(context: Context) {
    /**
     * The manager keeps running work after callers return, so it holds the application context
     * rather than the caller's.
     */
    internal val context: Context = context.applicationContext
    internal val reminderStore = BootRescheduler(this.context)
    internal val prefs = EventStorage(this.context, 3)

    /**
     * Reconciles scheduled reminders and event alarms with the given items.
     *
     * Runs asynchronously on the shared scheduling thread; the lists are
     * copied before that.
     *
     * @param notify whether to post notifications for items now in progress.
     */
    fun syncReminders(
        filter: String?,
        events: List<Item>,
        tasks: List<Item>,
        notify: Boolean,
    ) {
        // Shallow copies, so later changes to the caller's lists don't reach the background run.
        // The items themselves are shared.
        val eventsCopy = ArrayList(events)
        val tasksCopy = ArrayList(tasks)
        // Runs are queued on one thread, so two syncs never interleave their store reads and
        // writes.
        scope.launch {
            ReminderSync(
                manager = this@ReminderManager,
                eventsIn = eventsCopy,
                tasksIn = tasksCopy,
                filter = filter,
                notify = notify,
            ).run()
        }
    }

    /**
     * Dismisses the item with [itemId] on the shared scheduling thread.
     */
    fun dismissItem(itemId: String) {
        scope.launch { dismissItemTask(itemId) }
    }

    /** Cancels the item's stored reminder and live event, their alarms and its live notification. */
    private fun dismissItemTask(itemId: String) {
        reminderStore.removeKey(itemId)
        EventNotifier.cancelLiveNotification(context, itemId)
    }

    /**
     * Shared by all instances. SupervisorJob keeps one failing run from cancelling the scope, so
     * later launches still execute.
     */
    companion object {
        // One shared scheduling queue
        internal val scope = CoroutineScope(
            SupervisorJob() +
                    Executors.newSingleThreadExecutor(NamedThreadFactory(1)).asCoroutineDispatcher(),
        )
        /**
         * DateTimeFormatter is immutable and thread-safe, so one instance serves every call.
         */
        private val hebrewFormatter: DateTimeFormatter =
            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
                .withLocale(Locale("he"))
        private val englishFormatter: DateTimeFormatter =
            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
                .withLocale(Locale.ENGLISH)

        /**
         * Joins an item's description, an event's place and the item's date
         * into one notification body.
         *
         * The date uses Hebrew formatting when the language is Hebrew. An
         * empty result falls back to a default text.
         */
        fun describe(item: Item, lang: Language): String {
            val parts = mutableListOf<String>()
            item.description?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
            if (item.type == "event") item.place?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
            // eventAt wins even when it fails to parse. In that case the date is left out and
            // remindAt is not tried.
            val raw = item.eventAt ?: item.remindAt
            if (raw != null) {
                DateUtils.parseToEpochMillis(raw)?.let { ms ->
                    val fmt = if (lang == Language.HEBREW) hebrewFormatter else englishFormatter
                    // Uses the device's zone at call time.
                    parts.add(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(fmt))
                }
            }
            val s = parts.joinToString(" · ")
            // With no parts the join is empty, which triggers the fallback.
            return s.ifBlank { resolveString(AgendaRows.FALLBACK_TEXT, lang) }
        }
    }
}
