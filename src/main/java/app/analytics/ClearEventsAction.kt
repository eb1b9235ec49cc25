/*
 * Cancels every stored reminder, then every stored event together with its live notification, and
 * then clears the backing preferences. The clear comes last because both lists are read from that
 * storage.
 */
package app.analytics

import androidx.core.content.edit
import app.storage.EventStorage

internal class ClearEventsAction(private val reminder: ReminderManager) {
    operator fun invoke() {
        val repo = reminder.reminderStore
        val storage: EventStorage = repo.eventStorage
        storage.loadReminders().forEach { r -> repo.cancel(r) }
        storage.load().forEach { ev ->
            repo.cancelEvent(ev)
            EventNotifier.cancelLiveNotification(repo.context, ev.id)
        }
        storage.sharedPreferences.edit {
            clear()
        }
    }
}
