package app.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import home.SheetKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val StatusCreatedText = LocalizedString("נוצר", "Created")
val StatusUpdatedText = LocalizedString("עודכן", "Updated")
val StatusCompletedText = LocalizedString("הושלם", "Completed")
val AiChatTitle = LocalizedString("עוזר AI", "AI assistant")
val AiMessageHint = LocalizedString("כתבו הודעה", "Write a message")
val AiSendLabel = LocalizedString("שליחה", "Send")
val AiSessionsLabel = LocalizedString("שיחות קודמות", "Past chats")
val AiNoSessions = LocalizedString("אין שיחות עדיין", "No chats yet")
val AiBackToChat = LocalizedString("חזרה לשיחה", "Back to the chat")
val AiThinking = LocalizedString("חושב…", "Thinking…")
val untitledSession = LocalizedString("שיחה ללא שם", "Untitled chat")

/** Icons of the cards in a reply, one per item type. */
object AiIcons {
    fun taskIcon(): ImageVector = Icons.Outlined.TaskAlt
    fun documentIcon(): ImageVector = Icons.Outlined.Description
    fun locationIcon(): ImageVector = Icons.Outlined.Place
    fun folderIcon(): ImageVector = Icons.Outlined.Folder
    fun defaultIcon(): ImageVector = Icons.Outlined.Info
}

object ChatFormatting {
    fun expenseIcon(): ImageVector = Icons.Outlined.Payments
}

/** What the AI sheet shows: the chat, or the list of past chats. */
enum class AiPanel { CHAT, SESSIONS }

/** Starts one of the area's lowered suspend blocks (a SuspendLambda of arity 2) in [scope]. */
@Suppress("UNCHECKED_CAST")
private suspend fun runBlock(block: Any, scope: CoroutineScope) = (block as suspend CoroutineScope.() -> Unit).invoke(scope)

/**
 * The AI sheet: the chat with the assistant when it can answer (a key of the user's own, or the
 * managed mode), else the notice that leads to the settings. A `q` argument is sent once the chat
 * is ready.
 */
@Composable
fun AssistantOverlay(controller: AppStateStore, request: OverlayRequest) {
    val context = LocalContext.current
    val repository = controller.device
    val sync = remember(repository) {
        AiActionSync(repository, ApiClient(repository.apiClient.config), obtainAiSettings(context))
    }
    // The chat runs in the repository's scope: the pulls after a reply go on once the sheet closes.
    val scope = repository.scope
    val chat = remember(sync) { AiChatViewModel(sync, scope) }
    val sessions = remember(sync) { ChatViewModel(sync, scope) }
    var ready by remember { mutableStateOf<Boolean?>(null) }
    val readyState = remember { mutableStateOf(false) }
    val sentState = remember { mutableStateOf(false) }
    // The check runs again once the group and the remote AI config have loaded.
    val aiConfig by repository.aiConfig.collectAsState()
    val groupId by repository.currentGroupId.collectAsState()
    LaunchedEffect(sync, aiConfig, groupId) { ready = sync.isReady() }
    LaunchedEffect(ready) { if (ready == true) runBlock(AiSessionStarter(chat, null), this) }
    // The pending question waits for the group it is asked in.
    LaunchedEffect(ready, groupId) {
        readyState.value = ready == true && groupId != null
        runBlock(PendingPromptSender(request.args["q"] as? String, chat, sentState, readyState, null), this)
    }
    when (ready) {
        null -> Unit
        false -> AiSetupNotice(controller)
        true -> AiChat(chat, sessions, NavigateLambda(controller, 0))
    }
}

@Composable
private fun AiSetupNotice(controller: AppStateStore) {
    LaunchedEffect(Unit) { runBlock(AiSetupLogger(2, null), this) }
    Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(StringResources.setUpAssistant), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(StringResources.setUpAssistantNotice))
        TextButton(onClick = { controller.updateOptions(SheetKey.USER_SETTINGS, emptyMap<String, Any>()) }) {
            Text(stringResource(StringResources.openSettingsLabel))
        }
    }
}

@Composable
private fun AiChat(chat: AiChatViewModel, sessions: ChatViewModel, openItem: (Any) -> Unit) {
    var panel by remember { mutableStateOf(AiPanel.CHAT) }
    val messages by chat.messages.collectAsState()
    val sending by chat.sending.collectAsState()
    var input by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(AiChatTitle), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            if (panel == AiPanel.CHAT) {
                TextButton(onClick = {
                    sessions.loadSessions()
                    panel = AiPanel.SESSIONS
                }) { Text(stringResource(AiSessionsLabel)) }
            } else {
                TextButton(onClick = { panel = AiPanel.CHAT }) { Text(stringResource(AiBackToChat)) }
            }
        }
        if (panel == AiPanel.SESSIONS) {
            AiSessionList(sessions) { id ->
                sessions.openSession(id) { detail ->
                    chat.openSession(detail)
                    panel = AiPanel.CHAT
                }
            }
            return@Column
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(messages, key = { it.id }) { bubble ->
                ChatMessageItem(bubble, openItem) { card, checked ->
                    card.itemId?.let { chat.scope.launch(block = AiSendActionCoroutine(chat, it, checked)) }
                }
            }
            if (sending) item(key = "thinking") { Text(stringResource(AiThinking), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(AiMessageHint)) },
            )
            TextButton(
                onClick = {
                    chat.sendMessage(input)
                    input = ""
                },
                enabled = !sending && input.isNotBlank(),
            ) { Text(stringResource(AiSendLabel)) }
        }
    }
}

/**
 * One bubble: the user's on the end side, the assistant's (and errors, in the error colours) on the
 * start side, with the reply's cards; a card of an item opens it.
 */
@Composable
private fun ChatMessageItem(bubble: AiChatBubble, openItem: (Any) -> Unit, onToggle: (AiCard, Boolean) -> Unit) {
    val mine = bubble.role == "user"
    val colors = MaterialTheme.colorScheme
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
        Text(
            bubble.text,
            Modifier
                .background(
                    when {
                        bubble.isError -> colors.errorContainer
                        mine -> colors.primaryContainer
                        else -> colors.surfaceVariant
                    },
                    RoundedCornerShape(12.dp),
                )
                .padding(10.dp),
            color = when {
                bubble.isError -> colors.onErrorContainer
                mine -> colors.onPrimaryContainer
                else -> colors.onSurfaceVariant
            },
        )
        bubble.cards.forEach { card ->
            var checked by remember(card) { mutableStateOf(card.done == true) }
            TimelineItemContent(
                item = card,
                selectable = card.interactive && card.itemId != null,
                checked = checked,
                highlighted = card.itemId != null,
                strikeThrough = true,
                onToggle = {
                    checked = it
                    onToggle(card, it)
                },
                onExpand = { card.itemId?.let(openItem) },
            )
        }
    }
}

/** The past chats: open one with a tap, rename or delete it with the row's buttons. */
@Composable
private fun AiSessionList(sessions: ChatViewModel, onOpen: (String) -> Unit) {
    val list by sessions.messages.collectAsState()
    val loading by sessions.isLoading.collectAsState()
    var renaming by remember { mutableStateOf<AiSessionSummary?>(null) }
    if (loading) Text(stringResource(StringResources.loading))
    else if (list.isEmpty()) Text(stringResource(AiNoSessions))
    LazyColumn(Modifier.fillMaxWidth()) {
        items(list, key = { it.sessionId }) { session ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f).clickable { onOpen(session.sessionId) }) {
                    Text(session.title.ifBlank { stringResource(untitledSession) }, style = MaterialTheme.typography.bodyLarge)
                    session.preview?.let { Text(it, maxLines = 1, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                }
                IconButton(onClick = { renaming = session }) {
                    Icon(Icons.Outlined.Edit, contentDescription = stringResource(StringResources.rename))
                }
                IconButton(onClick = { sessions.deleteSession(session.sessionId) }) {
                    Icon(Icons.Outlined.Delete, contentDescription = stringResource(StringResources.delete))
                }
            }
        }
    }
    renaming?.let { session ->
        var title by remember(session) { mutableStateOf(session.title) }
        AlertDialog(
            onDismissRequest = { renaming = null },
            confirmButton = {
                TextButton(onClick = {
                    sessions.renameSession(session.sessionId, title)
                    renaming = null
                }) { Text(stringResource(StringResources.save)) }
            },
            dismissButton = { TextButton(onClick = { renaming = null }) { Text(stringResource(StringResources.cancel)) } },
            title = { Text(stringResource(StringResources.rename)) },
            text = { OutlinedTextField(value = title, onValueChange = { title = it }, singleLine = true) },
        )
    }
}
