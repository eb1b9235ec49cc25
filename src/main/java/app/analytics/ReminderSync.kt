/*
 * Reconciles one snapshot of events and tasks with persisted state in three passes: stored
 * reminders and their alarms, live and in-progress notifications, then start/end event alarms. An
 * item is in scope when it is shared or belongs to the filter group. Stored entries for in-scope
 * items are replaced by what this run computes, while entries for other items are kept until they
 * are past due. Each persisted list is only rewritten, and its alarms only cancelled and
 * rescheduled, when the computed set differs from the stored one. The in-progress alert set in
 * preferences keeps already-alerted items from being notified again.
 */
package app.analytics

import app.groups.ContextUtil
import app.settings.SettingsRepository
import app.settings.resolve as resolveString
import app.tasks.AgendaRows
import app.tasks.DateUtils
import com.elroria.app.data.Item

/**
 * Reconciles stored reminders, live notifications and event alarms with the
 * given events and tasks.
 */
internal class ReminderSync(
    private val manager: ReminderManager,
    private val eventsIn: List<Item>,
    private val tasksIn: List<Item>,
    private val filter: String?,
    private val notify: Boolean,
) {
    suspend fun run() {
        // One timestamp is shared by all three passes, so an item cannot count as future in one
        // pass and past in another.
        val now = System.currentTimeMillis()
        val lang = SettingsRepository.currentLanguage
        val reminderStore = manager.reminderStore
        val eventStore = reminderStore.eventStorage

        // ── 1. Reminders ──────────────────────────────────────────
        // Items that are shared or belong to the filtered group.
        val inFilter = { it: Item ->
            ContextUtil.isShared(it) || (filter != null && filter in ContextUtil.groupsOf(it))
        }
        // These ids mark which stored reminders and events this run owns. In-scope items are
        // included even when done or undated, so their stale entries get cleared.
        val sharedGroupInContext = buildSet {
            eventsIn.filter(inFilter).forEach { add(it.id) }
            tasksIn.filter(inFilter).forEach { add(it.id) }
        }
        val dated = DateUtils.filterAndMerge(eventsIn, tasksIn, filter)
        // Items can appear both here and in the dated list. distinctBy keeps the first occurrence
        // of each id.
        val datedTasks = tasksIn.filter(inFilter).filter { !it.done } + dated
        val scheduledList =
            eventsIn.filter(inFilter) + datedTasks
        val scheduledById = scheduledList
            .distinctBy { it.id }

        // Upcoming reminders: events at their start, open tasks at their
        // reminder time or else at their start.
        val scheduledIds = scheduledById
            .mapNotNull { item ->
                val fireAt = when {
                    // An event with notify null or true fires at eventAt, but only if that time is
                    // still ahead. An unparseable or past eventAt drops the item.
                    item.type == "event" -> {
                        if (item.notify != false) {
                            DateUtils.parseToEpochMillis(item.eventAt)?.takeIf { it > now }
                        } else {
                            null
                        }
                    }
                    // An open task with an unparseable or missing remindAt falls back to eventAt.
                    // Done tasks never fire.
                    item.type == "task" && !item.done -> {
                        (DateUtils.parseToEpochMillis(item.remindAt)
                            ?: DateUtils.parseToEpochMillis(item.eventAt))
                            ?.takeIf { it > now }
                    }
                    else -> null
                } ?: return@mapNotNull null
                ScheduledReminder(
                    id = item.id,
                    title = item.title.ifBlank { resolveString(AgendaRows.FALLBACK_TEXT, lang) },
                    body = ReminderManager.describe(item, lang),
                    fireAt = fireAt,
                )
            }

        val active = eventStore.loadReminders()
        val synced = scheduledIds.filter { it.fireAt > now }
        val activeIds = synced.map { it.id }.toSet()
        // Stored reminders of other items stay while they are still due.
        val fresh = active.filter {
            it.id !in sharedGroupInContext && it.id !in activeIds && it.fireAt > now
        }
        val target = synced + fresh
        // The comparison ignores order. For example, if stored holds reminders {A, X} and this run
        // yields {A} for an in-scope A and a still-due X, then target is {A, X} and nothing is
        // touched.
        if (target.toSet() != active.toSet()) {
            // Only owned reminders are cancelled before every synced one is rescheduled. Other
            // scopes' alarms stay registered.
            active.filter { it.id in sharedGroupInContext || it.id in activeIds }
                .forEach { reminderStore.cancel(it) }
            synced.forEach { reminderStore.schedule(it) }
            eventStore.saveReminders(target)
        }

        // ── 2. Live and in-progress notifications ─────────────────
        val liveItems = DateUtils.filterAndMerge(eventsIn, tasksIn, filter)
            .distinctBy { it.id }
        fun startOf(item: Item): Long? = DateUtils.parseToEpochMillis(item.eventAt)
            ?: DateUtils.parseToEpochMillis(item.remindAt)

        // An item is live from 15 minutes before its start until its end.
        val liveAdvance = 15 * 60_000L
        // An item needs both a start and an end to become live. For a start of 10:00 and an end of
        // 11:00, it is live from 9:45 until just before 11:00.
        val advancing = liveItems.filter { item ->
            if (item.notify == false) return@filter false
            val start = startOf(item) ?: return@filter false
            val end = DateUtils.parseToEpochMillis(item.eventEndAt) ?: return@filter false
            now >= start - liveAdvance && now < end
        }
        val advancingIds = advancing.map { it.id }.toSet()
        // Merged items outside that window lose any live notification, including ones that ended
        // since the last run.
        liveItems.filter { it.id !in advancingIds }
            .forEach { EventNotifier.cancelLiveNotification(manager.context, it.id) }
        advancing.forEach { item ->
            val start = startOf(item) ?: return@forEach
            val end = DateUtils.parseToEpochMillis(item.eventEndAt) ?: return@forEach
            EventNotifier.showLiveNotification(
                manager.context,
                LiveEventInfo(item.id, item.title, item.place, start, end, item.emoji),
                now,
            )
        }

        // Stricter than advancing: the start must already be reached, so the 9:45–10:00 advance
        // window does not count.
        val inProgress = liveItems.filter { item ->
            if (item.notify == false) return@filter false
            val start = startOf(item) ?: return@filter false
            val end = DateUtils.parseToEpochMillis(item.eventEndAt) ?: return@filter false
            start <= now && now < end
        }
        val liveIds = inProgress.map { it.id }.toSet()

        val prefs = manager.prefs.sharedPreferences
        val stored = prefs.getStringSet(ALERTED_KEY, emptySet())?.toSet() ?: emptySet()
        if (notify) {
            // Only items not yet recorded as alerted are notified, so repeated syncs post each
            // in-progress alert once.
            inProgress.filter { it.id !in stored }.forEach { item ->
                EventNotifier.showReminderNotification(
                    manager.context,
                    ScheduledReminder(
                        id = item.id,
                        title = item.title.ifBlank { resolveString(AgendaRows.FALLBACK_TEXT, lang) },
                        body = ReminderManager.describe(item, lang),
                        fireAt = now,
                    ),
                )
            }
        }
        // With notifications on, remember exactly the items of this scope now in
        // progress, so ended ones drop out; ids of other scopes stay. With them off,
        // forget the items now in progress, so they alert once notifications are on again.
        val nextStored = if (!notify) stored.minus(liveIds) else
            stored - sharedGroupInContext - liveItems.map { it.id }.toSet() + liveIds
        // Example with notifications on: stored is {a, x}, a has ended in scope, b is now in
        // progress, and x is another scope's item. The new set is {x, b}.
        prefs.edit().putStringSet(ALERTED_KEY, HashSet(nextStored)).apply()

        // ── 3. Event alarms ───────────────────────────────────────
        val wanted = liveItems.mapNotNull { item ->
            if (item.notify == false) return@mapNotNull null
            val start = startOf(item) ?: return@mapNotNull null
            val end = DateUtils.parseToEpochMillis(item.eventEndAt)
            // Items whose end is missing or already passed get no alarms and are not kept in the
            // event store.
            if (end != null && end > now) {
                LiveEventInfo(item.id, item.title, item.place, start, end, item.emoji)
            } else {
                null
            }
        }

        val had = eventStore.load()
        val wantedIds = wanted.filter { it.endAt > now }
        val wantedIdSet = wantedIds.map { it.id }.toSet()
        // Stored events of other items stay until they end.
        val freshEvents = had.filter {
            it.id !in sharedGroupInContext && it.id !in wantedIdSet && it.endAt > now
        }
        val keep = wantedIds + freshEvents
        if (keep.toSet() != had.toSet()) {
            // Owned stored events are cancelled whether or not they are still wanted. Wanted ones
            // are rescheduled just below.
            val stale = had.filter { it.id in sharedGroupInContext || it.id in wantedIdSet }
            stale.forEach {
                reminderStore.cancelEvent(it)
                // Wanted events keep their live notification. Only dropped ones lose it.
                if (it.id !in wantedIdSet) {
                    EventNotifier.cancelLiveNotification(reminderStore.context, it.id)
                }
            }
            wantedIds.forEach { event ->
                // Alarms for the advance notice, the start and the end.
                val show = event.startAt - liveAdvance
                // For a start of 10:00 with now at 9:50, the 9:45 show alarm is skipped while
                // start and end are scheduled. The end alarm is unconditional because wantedIds
                // only holds events ending after now.
                if (show > now) reminderStore.scheduleAlarm(event, "show", show)
                if (event.startAt > now) reminderStore.scheduleAlarm(event, "start", event.startAt)
                reminderStore.scheduleAlarm(event, "end", event.endAt)
            }
            eventStore.save(keep)
        }
    }
}

/**
 * Preference key for the set of item ids already alerted as in progress.
 */
private const val ALERTED_KEY = "alerted.v1"
