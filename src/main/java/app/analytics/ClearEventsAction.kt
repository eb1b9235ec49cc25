package app.analytics

import androidx.core.content.edit

/**
 * Cancels every stored reminder and live event and removes their live notifications, then clears
 * the prefs.
 */
internal class ClearEventsAction(private val reminder: ReminderManager) {
    operator fun invoke() {
        val repo = reminder.reminderStore
        // This throws ClassCastException if the storage is not an EventStorage.
        val storage = repo.storage as EventStorage
        storage.reminders().forEach { r -> repo.cancelReminder(r) }
        storage.liveEvents().forEach { ev ->
            repo.cancelLiveEvent(ev)
            EventNotifier.cancelLiveNotification(repo.app, ev.id)
        }
        storage.prefs.edit {
            clear()
        }
    }
}
