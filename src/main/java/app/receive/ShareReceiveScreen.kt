/*
 * Turns an incoming share intent into a confirmation screen. A LaunchedEffect runs
 * ShareTargetLoader, which fills the screen's state holders: the status, the attachments, the
 * title, the groups and the chosen group. The composable renders from whichever status is current.
 * In the working states it lists the attachments and offers a title field for places and a radio
 * list of groups. Confirming hands the same state holders, plus the chosen group's name, to
 * shareTargetContinuation in the screen's coroutine scope.
 */
package app.receive

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.settings.StringResources
import app.settings.stringResource
import app.share.Attachment
import app.share.Contact
import app.share.Document
import app.share.Location
import app.share.SearchScope
import app.share.ShareTargetLoader
import app.share.shareTargetContinuation
import app.ui.AppType
import app.ui.Spacing
import com.elroria.app.data.Group
import kotlinx.coroutines.launch

/**
 * What another app shared (text, a link, a place, contacts or files), saved as items or documents of
 * the chosen group: [groupId] is chosen first, and the title names a shared place.
 */
@Composable
fun ShareReceiveScreen(shareIntent: Intent, groupId: String?, onFinished: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts at LOADING, so the spinner shows until the loader sets another status.
    val status = remember { mutableStateOf(SearchScope.LOADING) }
    val items = remember { mutableStateOf<List<Attachment>>(emptyList()) }
    val title = remember { mutableStateOf<String?>(null) }
    val groups = remember { mutableStateOf<List<Group>?>(null) }
    // The current group comes in once the home knows it; a change of it is chosen again.
    val chosenGroup = remember(groupId) { mutableStateOf(groupId) }
    // Shown only while the status is ERROR.
    val error = remember { mutableStateOf("") }
    // Both strings are resolved during composition and passed on as plain text to the loader and
    // the continuation.
    val defaultTitle = stringResource(StringResources.documentTitle)
    val errorText = stringResource(StringResources.error)
    // Keyed on the intent alone, so a new share restarts the load, while picking another group
    // does not.
    LaunchedEffect(shareIntent) {
        ShareTargetLoader(status, context, shareIntent, items, defaultTitle, title, groups, chosenGroup).run()
    }
    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(stringResource(StringResources.shareTitle), style = AppType.headline)
        // The else branch covers every status not named here, including ERROR and SENDING, so the
        // form stays visible through errors and sends.
        when (status.value) {
            SearchScope.LOADING -> CircularProgressIndicator()
            SearchScope.NOT_LOGGED_IN -> Text(stringResource(StringResources.signInToAppFirst))
            SearchScope.NO_CONTENT -> Text(stringResource(StringResources.noContentToShare))
            SearchScope.DONE -> Text(stringResource(StringResources.done))
            else -> {
                items.value.forEach { Text(describe(it), style = AppType.body) }
                // The title field appears once at least one attachment is a Location, and it edits
                // the shared title state.
                if (items.value.any { it is Location }) {
                    OutlinedTextField(
                        value = title.value.orEmpty(),
                        onValueChange = { title.value = it },
                        label = { Text(stringResource(StringResources.locationTitle)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                Text(stringResource(StringResources.group), style = AppType.label)
                // No rows show until the loader has supplied the groups.
                groups.value.orEmpty().forEach { group ->
                    Row(
                        Modifier.fillMaxWidth().clickable { chosenGroup.value = group.id },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // With a null onClick, the radio button only reflects the selection, and
                        // the row's clickable does the choosing.
                        RadioButton(selected = chosenGroup.value == group.id, onClick = null)
                        Text(group.name, Modifier.padding(start = Spacing.sm))
                    }
                }
                if (status.value == SearchScope.ERROR) Text(error.value, style = AppType.body)
                // Disabled while no group is chosen or while the status is SENDING.
                Button(
                    onClick = {
                        val folder = groups.value?.firstOrNull { it.id == chosenGroup.value }?.name.orEmpty()
                        scope.launch {
                            // Runs in rememberCoroutineScope, so leaving the screen cancels a send
                            // that is still in progress.
                            shareTargetContinuation(onFinished, errorText, status, items, title, folder, chosenGroup, error)
                        }
                    },
                    enabled = chosenGroup.value != null && status.value != SearchScope.SENDING,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(StringResources.shareConfirm)) }
            }
        }
        // Shown in every status, so the user can always close the screen, even while it is
        // loading.
        TextButton(onClick = onFinished) { Text(stringResource(StringResources.shareDismiss)) }
    }
}

/** One line for a shared thing: the place, contact or file name. */
private fun describe(item: Attachment): String = when (item) {
    is Location -> item.name ?: "${item.lat}, ${item.lng}"
    is Contact -> listOfNotNull(item.name.takeIf { it.isNotBlank() }, item.phone).joinToString(" · ")
    is Document -> item.name
}
