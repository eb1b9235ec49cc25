/*
 * Provides parameterless composables that each render one localized string in a Material 3 Text,
 * so screens can place fixed labels without resolving resources themselves. Most read a key from
 * StringResources through stringResource, and a few use unqualified keys that resolve elsewhere in
 * scope. Two build their text with stringResourceFormat by passing one localized word into a
 * template. Several pairs read the same key and therefore show identical text.
 */
package app.tasks

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import androidx.compose.material3.MaterialTheme

@Composable
internal fun NameText() {
    Text(stringResource(StringResources.name))
}
@Composable
internal fun DeleteSuggestionActionText() {
    Text(stringResource(StringResources.deleteSuggestionAction))
}
@Composable
internal fun RemoveSuggestionNoticeText() {
    Text(stringResource(StringResources.removeSuggestionNotice))
}
/**
 * Reads StringResources.description, while DescriptionLabelText reads the unqualified description,
 * so the two may differ.
 */
@Composable
internal fun DescriptionText() {
    Text(stringResource(StringResources.description))
}
@Composable
internal fun AnnouncementPromptText() {
    Text(stringResource(StringResources.announcementPrompt))
}
@Composable
internal fun OptionalLocationText() {
    Text(stringResource(StringResources.optionalLocation))
}
@Composable
internal fun EventNameText() {
    Text(stringResource(StringResources.eventName))
}
@Composable
internal fun LocationText() {
    Text(stringResource(StringResources.location))
}
@Composable
internal fun ClearArchiveText() {
    Text(stringResource(StringResources.clearArchive))
}
/**
 * Uses the unqualified key title rather than a StringResources member. SecondTitleLabelText reads
 * the same key.
 */
@Composable
internal fun TitleLabelText() {
    Text(stringResource(title))
}
@Composable
internal fun DescriptionLabelText() {
    Text(stringResource(description))
}
@Composable
internal fun LocationLabelText() {
    Text(stringResource(location))
}
@Composable
internal fun LinkLabelText() {
    Text(stringResource(link))
}
@Composable
internal fun NewTaskText() {
    Text(stringResource(StringResources.newTask))
}
@Composable
internal fun SuggestionsTabText() {
    Text(stringResource(StringResources.suggestionsTab))
}
@Composable
internal fun AddToCalendarText() {
    Text(stringResource(addToCalendar))
}
@Composable
internal fun EditActionText() {
    Text(stringResource(StringResources.edit))
}
/**
 * The color comes from colorScheme.error, so it follows the active theme instead of the default
 * text color.
 */
@Composable
internal fun DeleteActionText() {
    Text(
        stringResource(StringResources.delete),
        color = MaterialTheme.colorScheme.error,
    )
}
/**
 * The inner stringResource for task is resolved first, and its text is passed as the argument of
 * the deleteNamedAction template.
 */
@Composable
internal fun DeleteTaskTitleText() {
    Text(
        stringResourceFormat(
            StringResources.deleteNamedAction,
            stringResource(StringResources.task),
        ),
    )
}
/**
 * Same pattern as DeleteTaskTitleText, but with permanentDeleteNotice as the template and
 * taskLower as the inserted word.
 */
@Composable
internal fun PermanentDeleteTaskNoticeText() {
    Text(stringResourceFormat(StringResources.permanentDeleteNotice, stringResource(StringResources.taskLower)))
}
@Composable
internal fun AlarmsAndRemindersHintText() {
    Text(stringResource(alarmsAndRemindersHint))
}
@Composable
internal fun NotificationsOffText() {
    Text(stringResource(StringResources.notificationsOff))
}
@Composable
internal fun ReminderBlockedNoticeText() {
    Text(stringResource(StringResources.reminderBlockedNotice))
}
@Composable
internal fun OnTimeRemindersText() {
    Text(stringResource(onTimeReminders))
}
/**
 * Shows exactly what TitleLabelText shows, because both resolve title. Changing that key changes
 * both.
 */
@Composable
internal fun SecondTitleLabelText() {
    Text(stringResource(title))
}
@Composable
internal fun PermanentlyDeletedNoticeText() {
    Text(stringResource(permanentlyDeletedNotice))
}
/**
 * Matches DescriptionLabelText through the shared unqualified description key.
 */
@Composable
internal fun SecondDescriptionLabelText() {
    Text(stringResource(description))
}
@Composable
internal fun SecondLocationLabelText() {
    Text(stringResource(location))
}
/**
 * Matches LinkLabelText through the shared link key.
 */
@Composable
internal fun SecondLinkLabelText() {
    Text(stringResource(link))
}
@Composable
internal fun DeleteLabelText() {
    Text(stringResource(deleteLabel))
}
