/*
 * Removes each given key from the reminder store, in list order.
 */
package app.analytics

internal class RemoveKeysAction(val keys: List<String>, val reminder: ReminderManager) {
    operator fun invoke() {
        keys.forEach { key -> reminder.reminderStore.removeKey(key) }
    }
}
