package app.tasks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.home.AppStateStore
import app.settings.StringResources
import app.settings.stringResource
import com.elroria.app.data.Announcement
import kotlinx.coroutines.launch

/**
 * The group's announcements: publish one (now, or at a set date and time, with an optional link),
 * add one to my events or take it out, and edit or delete one's own.
 */
@Composable
internal fun AnnouncementSheet(controller: AppStateStore) {
    val repository = controller.device
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val groupId = repository.currentGroupId.collectAsState().value ?: return
    val announcements by repository.announcements.collectAsState()
    LaunchedEffect(groupId) { syncAnnouncements(context, repository) }
    val message = remember { mutableStateOf("") }
    val link = remember { mutableStateOf("") }
    val isScheduled = remember { mutableStateOf(false) }
    val date = remember { mutableStateOf("") }
    val time = remember { mutableStateOf("") }
    val isSending = remember { mutableStateOf(false) }
    val sendFailed = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<Announcement?>(null) }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(stringResource(StringResources.groupSuggestions), style = MaterialTheme.typography.titleLarge)
        OutlinedTextField(message.value, { message.value = it }, Modifier.fillMaxWidth(), label = { AnnouncementPromptText() })
        OutlinedTextField(link.value, { link.value = it }, Modifier.fillMaxWidth(), label = { LinkLabelText() })
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(StringResources.setDate), Modifier.weight(1f))
            Switch(isScheduled.value, { isScheduled.value = it })
        }
        if (isScheduled.value) {
            OutlinedTextField(date.value, { date.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.date)) })
            OutlinedTextField(time.value, { time.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.starts)) })
        }
        if (sendFailed.value) Text(stringResource(StringResources.genericErrorMessage), color = MaterialTheme.colorScheme.error)
        Button(enabled = !isSending.value && message.value.isNotBlank(), onClick = {
            isSending.value = true
            sendFailed.value = false
            val at = millisOf(date.value, time.value)
            scope.launch {
                createAnnouncement({
                    message.value = ""
                    link.value = ""
                    scope.launch { syncAnnouncements(context, repository) }
                }, isScheduled, mutableStateOf(at), repository, groupId, message, link, isSending, sendFailed)
            }
        }) { Text(stringResource(StringResources.publishSuggestionToGroup)) }
        announcements.forEach { announcement ->
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            AnnouncementRow(controller, announcement, editing)
        }
    }
}

@Composable
private fun AnnouncementRow(controller: AppStateStore, announcement: Announcement, editing: MutableState<Announcement?>) {
    val repository = controller.device
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val subscribed = remember(announcement) { mutableStateOf(announcement.subscribed == true) }
    val failed = remember { mutableStateOf(false) }
    if (editing.value?.id == announcement.id) {
        val title = remember { mutableStateOf(announcement.title) }
        val description = remember { mutableStateOf(announcement.description.orEmpty()) }
        val saving = remember { mutableStateOf(false) }
        OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { TitleLabelText() })
        OutlinedTextField(description.value, { description.value = it }, Modifier.fillMaxWidth(), label = { DescriptionLabelText() })
        Button(enabled = !saving.value, onClick = {
            saving.value = true
            scope.launch {
                patchAnnouncement(controller, repository, announcement, title, mutableStateOf(DateUtils.parseToEpochMillis(announcement.eventAt)),
                    description, repository.scope, context, saving, failed)
            }
        }) { Text(stringResource(StringResources.save)) }
        return
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(announcement.title)
            announcement.link?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
        if (announcement.createdBy == repository.user.value?.id) {
            IconButton(onClick = { editing.value = announcement }) { EditActionText() }
            IconButton(onClick = { scope.launch { deleteAnnouncement(controller, repository, announcement, failed) } }) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(StringResources.deleteSuggestion))
            }
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(StringResources.addToMyEvents), Modifier.weight(1f))
        Switch(subscribed.value, { on ->
            subscribed.value = on
            scope.launch { subscribeAnnouncement(on, repository, announcement, subscribed, repository.scope, context) }
        })
    }
    if (failed.value) Text(stringResource(StringResources.genericErrorMessage), color = MaterialTheme.colorScheme.error)
}

/** Loads the current group's announcements again. */
internal suspend fun syncAnnouncements(context: android.content.Context, repository: app.repository.ExpenseRepository) {
    runCatching { repository.loadAnnouncements() }
}

/** Tells the user that the announcement is now among their events, and loads them again. */
internal suspend fun showSubscribedNotice(context: android.content.Context, repository: app.repository.ExpenseRepository) {
    android.widget.Toast.makeText(context, app.settings.resolve(StringResources.addToEventsNotice, app.settings.SettingsRepository.currentLanguage), android.widget.Toast.LENGTH_SHORT).show()
    runCatching { repository.fetchItemsOfType(app.api.ItemType.EVENT) }
    syncAnnouncements(context, repository)
}
