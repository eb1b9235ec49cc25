/*
 * Each value pairs a Hebrew text with its English one as a LocalizedString; the labels without a
 * shared entry are built here, the rest point to StringResources.
 */
package app.tasks

import app.settings.LocalizedString
import app.settings.StringResources

// The labels that the tasks screens name without StringResources.
internal val title = LocalizedString("כותרת", "Title")
/**
 * Reuses the shared StringResources entry, so editing it there changes this label too.
 */
internal val description = StringResources.description
internal val location = StringResources.location
internal val link = LocalizedString("קישור", "Link")
internal val addToCalendar = StringResources.addToCalendar
/**
 * The setting's name is quoted inside each text with escaped double quotes.
 */
internal val alarmsAndRemindersHint = LocalizedString(
    "כדי שתזכורות יגיעו בדיוק בזמן, אפשרו \"התראות ותזכורות\" בהגדרות.",
    "To get reminders exactly on time, allow \"Alarms & reminders\" in Settings.",
)
internal val onTimeReminders = LocalizedString("תזכורות בזמן", "On-time reminders")
internal val permanentlyDeletedNotice = LocalizedString("הפריט יימחק לצמיתות.", "The item will be permanently deleted.")
internal val deleteLabel = StringResources.deleteLabel
internal val select = LocalizedString("בחירה", "Select")
internal val selectAll = LocalizedString("בחירת הכול", "Select all")
internal val noTasks = LocalizedString("אין משימות", "No tasks")
