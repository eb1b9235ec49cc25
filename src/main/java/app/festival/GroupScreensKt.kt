/*
 * Builds the Compose screens and dialogs for groups: creating a group, joining one with a
 * four-character code, and the settings page with members, join requests, the join code, festival
 * linking, leaving and deleting. GroupSettingsRoute finds the group in the repository's groups
 * flow by its group_id argument and creates a GroupViewModel keyed on that id. Three local flags
 * then decide what it draws, checked in order: the leave dialog, the delete dialog, the festival
 * link screen, or else the settings content. The create and join screens keep their own input,
 * loading and error state and run their work in coroutines on a remembered scope. The small
 * composables near the end are shared building blocks, and errorMessageFor turns thrown exceptions
 * into the localized strings declared at the top.
 */
package app.festival

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.api.ApiException
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.text
import app.ui.AppColors
import app.ui.AppType
import app.ui.Dimens
import app.ui.MemberAvatar
import app.ui.NameAvatar
import app.ui.RoleBadge
import app.ui.SectionHeader
import app.ui.Spacing
import com.elroria.app.data.Festival
import com.elroria.app.data.Group
import com.elroria.app.data.GroupMember
import com.elroria.app.data.JoinRequest
import kotlinx.coroutines.launch

/**
 * Each LocalizedString below takes two texts: the first is written as Unicode escapes and the
 * second is English. Where one text has a %s or %d placeholder, the other has it too, and the call
 * sites pass the matching argument to text(...).
 */
public val CreateGroupTitle: LocalizedString = LocalizedString("\u05d4\u05e7\u05de\u05ea \u05e7\u05d1\u05d5\u05e6\u05d4",
    "Create a group")
public val CreateGroupButton: LocalizedString = LocalizedString("\u05e6\u05d5\u05e8 \u05e7\u05d1\u05d5\u05e6\u05d4", "Create group")
/**
 * Used in two places: as the placeholder of the create field and as the section header of the name
 * on the settings page.
 */
public val GroupNameLabel: LocalizedString = LocalizedString("\u05e9\u05dd \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4", "Group name")
public val JoinGroupTitle: LocalizedString = LocalizedString("\u05d4\u05e6\u05d8\u05e8\u05e4\u05d5\u05ea \u05dc\u05e7\u05d1\u05d5\u05e6\u05d4",
    "Join a group")
/**
 * The four characters in this prompt match the four boxes drawn by codeInputField and the take(4)
 * in normalizeJoinCode.
 */
public val JoinCodePrompt: LocalizedString = LocalizedString("\u05d4\u05d6\u05d9\u05e0\u05d5 \u05d0\u05ea \u05e7\u05d5\u05d3 \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4 \u2014 4 \u05ea\u05d5\u05d5\u05d9\u05dd",
    "Enter the 4-character group code")
public val JoinButton: LocalizedString = LocalizedString("\u05d4\u05e6\u05d8\u05e8\u05e3", "Join")
public val InvalidCode: LocalizedString = LocalizedString("\u05e7\u05d5\u05d3 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05df.",
    "Invalid code.")
public val RequestSent: LocalizedString = LocalizedString("\u05d4\u05d1\u05e7\u05e9\u05d4 \u05e0\u05e9\u05dc\u05d7\u05d4!",
    "Request sent!")
/**
 * The %s receives the group name that requestSentView gets. JoinPending below is the variant for a
 * missing or blank name.
 */
public val JoinPendingNamed: LocalizedString = LocalizedString("\u05d4\u05d4\u05e6\u05d8\u05e8\u05e4\u05d5\u05ea \u05dc\u05e7\u05d1\u05d5\u05e6\u05d4 \"%s\" \u05de\u05de\u05ea\u05d9\u05e0\u05d4 \u05dc\u05d0\u05d9\u05e9\u05d5\u05e8 \u05de\u05e0\u05d4\u05dc \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4. \u05d1\u05e8\u05d2\u05e2 \u05e9\u05d9\u05d0\u05e9\u05e8 \u2014 \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4 \u05ea\u05d5\u05e4\u05d9\u05e2 \u05d0\u05e6\u05dc\u05da.",
    "Joining \"%s\" is waiting for a group admin's approval. Once approved, the group will appear for you.")
public val JoinPending: LocalizedString = LocalizedString("\u05d4\u05d1\u05e7\u05e9\u05d4 \u05de\u05de\u05ea\u05d9\u05e0\u05d4 \u05dc\u05d0\u05d9\u05e9\u05d5\u05e8 \u05de\u05e0\u05d4\u05dc \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4.",
    "The request is waiting for a group admin's approval.")
public val GroupSettingsTitle: LocalizedString = LocalizedString("\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea \u05e7\u05d1\u05d5\u05e6\u05d4",
    "Group settings")
public val JoinCodeLabel: LocalizedString = LocalizedString("\u05e7\u05d5\u05d3 \u05d4\u05e6\u05d8\u05e8\u05e4\u05d5\u05ea",
    "Join code")
public val CopyJoinCode: LocalizedString = LocalizedString("\u05d4\u05e2\u05ea\u05e7\u05ea \u05e7\u05d5\u05d3 \u05d4\u05d4\u05e6\u05d8\u05e8\u05e4\u05d5\u05ea",
    "Copy join code")
/**
 * Shown as a short toast after the join code is copied to the clipboard in GroupSettingsContent.
 */
public val CodeCopied: LocalizedString = LocalizedString("\u05d4\u05e7\u05d5\u05d3 \u05d4\u05d5\u05e2\u05ea\u05e7", "Code copied")
public val ShareCodeHint: LocalizedString = LocalizedString("\u05e9\u05ea\u05e4\u05d5 \u05d0\u05ea \u05d4\u05e7\u05d5\u05d3 \u05d0\u05d5 \u05d0\u05ea \u05d4\u05e7\u05d9\u05e9\u05d5\u05e8 \u2014 \u05d7\u05d1\u05e8\u05d9\u05dd \u05de\u05d6\u05d9\u05e0\u05d9\u05dd \u05d0\u05d5\u05ea\u05d5 \u05d1\u05de\u05e1\u05da \u05d4\u05d4\u05e6\u05d8\u05e8\u05e4\u05d5\u05ea",
    "Share the code or the link \u2014 friends enter it on the join screen")
public val PendingRequestsTitle: LocalizedString = LocalizedString("\u05d1\u05e7\u05e9\u05d5\u05ea \u05d4\u05e6\u05d8\u05e8\u05e4\u05d5\u05ea \u05de\u05de\u05ea\u05d9\u05e0\u05d5\u05ea",
    "Pending join requests")
/**
 * The %d receives members.size, so a list of three members gives a header with "(3)".
 */
public val MembersTitle: LocalizedString = LocalizedString("\u05d7\u05d1\u05e8\u05d9\u05dd (%d)", "Members (%d)")
/**
 * The %s receives the member's display name, or the deleted-user text when that name is blank.
 * memberRow applies it only to the row of the current user.
 */
public val MemberYou: LocalizedString = LocalizedString("%s \u00b7 \u05d0\u05e0\u05d9", "%s \u00b7 You")
public val AdminLabel: LocalizedString = LocalizedString("\u05de\u05e0\u05d4\u05dc", "Admin")
public val MakeAdmin: LocalizedString = LocalizedString("\u05d4\u05e4\u05d5\u05da \u05dc\u05de\u05e0\u05d4\u05dc", "Make admin")
public val RemoveAdmin: LocalizedString = LocalizedString("\u05d4\u05e1\u05e8 \u05e0\u05d9\u05d4\u05d5\u05dc", "Remove admin")
public val ApproveAction: LocalizedString = LocalizedString("\u05d0\u05d9\u05e9\u05d5\u05e8", "Approve")
public val DeclineAction: LocalizedString = LocalizedString("\u05d3\u05d7\u05d9\u05d9\u05d4", "Decline")
public val MemberOptions: LocalizedString = LocalizedString("\u05d0\u05e4\u05e9\u05e8\u05d5\u05d9\u05d5\u05ea \u05d7\u05d1\u05e8",
    "Member options")
public val DeletedUser: LocalizedString = LocalizedString("\u05de\u05e9\u05ea\u05de\u05e9 \u05e9\u05e0\u05de\u05d7\u05e7",
    "Deleted user")
public val LeaveGroupTitle: LocalizedString = LocalizedString("\u05d4\u05ea\u05e0\u05ea\u05e7 \u05de\u05d4\u05e7\u05d1\u05d5\u05e6\u05d4",
    "Leave group")
/**
 * The %s receives group.name, and the result is the title of the leave dialog.
 */
public val LeaveGroupNamed: LocalizedString = LocalizedString("\u05e2\u05d6\u05d9\u05d1\u05ea %s", "Leave %s")
public val SharedItemsQuestion: LocalizedString = LocalizedString("\u05de\u05d4 \u05dc\u05e2\u05e9\u05d5\u05ea \u05e2\u05dd \u05d4\u05e4\u05e8\u05d9\u05d8\u05d9\u05dd \u05e9\u05e9\u05d9\u05ea\u05e4\u05ea?",
    "What should happen to the items you shared?")
/**
 * Label for the "return_to_owner" option in LeaveGroupDialog.
 */
public val ReturnToMe: LocalizedString = LocalizedString("\u05d4\u05d7\u05d6\u05e8 \u05d0\u05dc\u05d9\u05d9 (\u05d9\u05d4\u05e4\u05db\u05d5 \u05dc\u05d0\u05d9\u05e9\u05d9\u05d9\u05dd)",
    "Return to me (they become personal)")
public val KeepInGroup: LocalizedString = LocalizedString("\u05d4\u05e9\u05d0\u05e8 \u05d1\u05e7\u05d1\u05d5\u05e6\u05d4",
    "Keep in the group")
public val AppointNewAdmin: LocalizedString = LocalizedString("\u05de\u05d9\u05e0\u05d5\u05d9 \u05de\u05e0\u05d4\u05dc \u05d7\u05d3\u05e9",
    "Appoint a new admin")
public val OnlyAdminWarning: LocalizedString = LocalizedString("\u05d0\u05ea\u05d4 \u05d4\u05de\u05e0\u05d4\u05dc \u05d4\u05d9\u05d7\u05d9\u05d3. \u05db\u05d3\u05d9 \u05dc\u05e2\u05d6\u05d5\u05d1 \u05e2\u05dc\u05d9\u05da \u05dc\u05de\u05e0\u05d5\u05ea \u05d7\u05d1\u05e8 \u05d0\u05d7\u05e8 \u05dc\u05e0\u05d9\u05d4\u05d5\u05dc.",
    "You're the only admin. To leave, you must appoint another member to manage the group.")
public val OnlyMemberWarning: LocalizedString = LocalizedString("\u05d0\u05ea\u05d4 \u05d4\u05d7\u05d1\u05e8 \u05d4\u05d9\u05d7\u05d9\u05d3 \u2014 \u05e2\u05d6\u05d9\u05d1\u05d4 \u05ea\u05de\u05d7\u05e7 \u05d0\u05ea \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4 \u05dc\u05e6\u05de\u05d9\u05ea\u05d5\u05ea.",
    "You're the only member \u2014 leaving deletes the group permanently.")
public val LeaveAction: LocalizedString = LocalizedString("\u05e2\u05d6\u05d9\u05d1\u05d4", "Leave")
public val DeleteGroupTitle: LocalizedString = LocalizedString("\u05de\u05d7\u05d9\u05e7\u05ea \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4",
    "Delete group")
/**
 * The %s receives group.name, and the result is the title of the delete dialog.
 */
public val DeleteGroupNamed: LocalizedString = LocalizedString("\u05de\u05d7\u05d9\u05e7\u05ea %s", "Delete %s")
public val DeleteGroupWarning: LocalizedString = LocalizedString("\u05de\u05d7\u05d9\u05e7\u05ea \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4 \u05d4\u05d9\u05d0 \u05dc\u05e6\u05de\u05d9\u05ea\u05d5\u05ea \u05d5\u05d0\u05d9 \u05d0\u05e4\u05e9\u05e8 \u05dc\u05d1\u05d8\u05dc \u05d0\u05d5\u05ea\u05d4. \u05db\u05dc \u05d4\u05d7\u05d1\u05e8\u05d9\u05dd \u05d9\u05d0\u05d1\u05d3\u05d5 \u05d0\u05ea \u05d4\u05d2\u05d9\u05e9\u05d4 \u05dc\u05ea\u05d5\u05db\u05df \u05d4\u05de\u05e9\u05d5\u05ea\u05e3.",
    "Deleting the group is permanent and cannot be undone. All members will lose access to the shared content.")
/**
 * The %s receives the DeleteKeyword text, so the prompt names the exact word the user has to type.
 */
public val ConfirmDeleteTemplate: LocalizedString = LocalizedString("\u05db\u05d3\u05d9 \u05dc\u05d0\u05e9\u05e8, \u05d4\u05e7\u05dc\u05d9\u05d3\u05d5 %s",
    "To confirm, type %s")
/**
 * Both texts are the same, so the word to type does not change with the language. This is why the
 * confirmation field is forced to left-to-right.
 */
public val DeleteKeyword: LocalizedString = LocalizedString("DELETE", "DELETE")
public val ContinueAction: LocalizedString = LocalizedString("\u05d4\u05de\u05e9\u05da", "Continue")
public val TasksPlacesLinks: LocalizedString = LocalizedString("\u05de\u05e9\u05d9\u05de\u05d5\u05ea, \u05de\u05e7\u05d5\u05de\u05d5\u05ea \u05d5\u05e7\u05d9\u05e9\u05d5\u05e8\u05d9\u05dd",
    "Tasks, places and links")
public val SharedDocuments: LocalizedString = LocalizedString("\u05de\u05e1\u05de\u05db\u05d9\u05dd \u05de\u05e9\u05d5\u05ea\u05e4\u05d9\u05dd",
    "Shared documents")
/**
 * Label for the "return_to_owners" option, which the delete dialog offers for tasks and for
 * documents.
 */
public val ReturnToOwners: LocalizedString = LocalizedString("\u05d4\u05d7\u05d6\u05e8 \u05dc\u05d1\u05e2\u05dc\u05d9\u05dd (\u05d9\u05d4\u05e4\u05db\u05d5 \u05dc\u05d0\u05d9\u05e9\u05d9\u05d9\u05dd)",
    "Return to owners (become personal)")
public val DeletePermanently: LocalizedString = LocalizedString("\u05de\u05d7\u05e7 \u05dc\u05e6\u05de\u05d9\u05ea\u05d5\u05ea",
    "Delete permanently")
/**
 * Shown on the second step of the delete dialog, under both option groups, with no choice attached
 * to it.
 */
public val FinanceDeletedNotice: LocalizedString = LocalizedString("\u05db\u05e1\u05e4\u05d9\u05dd, \u05e6'\u05d0\u05d8 \u05d4\u05d5\u05e6\u05d0\u05d5\u05ea, \u05d4\u05e6\u05e2\u05d5\u05ea \u05d5\u05e7\u05d5\u05d3\u05d9 \u05d4\u05d6\u05de\u05e0\u05d4 \u05d9\u05d9\u05de\u05d7\u05e7\u05d5 \u05dc\u05e6\u05de\u05d9\u05ea\u05d5\u05ea \u05d1\u05db\u05dc \u05de\u05e7\u05e8\u05d4.",
    "Finance, expense chat, suggestions and the join code will be permanently deleted regardless.")
public val DeleteGroupAction: LocalizedString = LocalizedString("\u05de\u05d7\u05e7 \u05d0\u05ea \u05d4\u05e7\u05d1\u05d5\u05e6\u05d4",
    "Delete group")
public val CloseAction: LocalizedString = LocalizedString("\u05e1\u05d2\u05d9\u05e8\u05d4", "Close")
public val CancelAction: LocalizedString = LocalizedString("\u05d1\u05d9\u05d8\u05d5\u05dc", "Cancel")
/**
 * The fallback of errorMessageFor, for any error that is neither an IOException nor an
 * ApiException with a known code.
 */
public val GenericError: LocalizedString = LocalizedString("\u05de\u05e9\u05d4\u05d5 \u05d4\u05e9\u05ea\u05d1\u05e9. \u05e0\u05e1\u05d5 \u05e9\u05d5\u05d1.",
    "Something went wrong. Try again.")
/**
 * The member limit appears only in the text. errorMessageFor returns this string only when an
 * ApiException carries the code "group_full".
 */
public val GroupFullError: LocalizedString = LocalizedString("\u05d4\u05e7\u05d1\u05d5\u05e6\u05d4 \u05de\u05dc\u05d0\u05d4 (\u05e2\u05d3 20 \u05d7\u05d1\u05e8\u05d9\u05dd).",
    "The group is full (max 20 members).")
/**
 * Returned by errorMessageFor for the error code "max_groups_reached". The count in the text is
 * not checked in this file.
 */
public val MaxGroupsError: LocalizedString = LocalizedString("\u05d4\u05de\u05e9\u05ea\u05de\u05e9 \u05db\u05d1\u05e8 \u05d7\u05d1\u05e8 \u05d1-2 \u05e7\u05d1\u05d5\u05e6\u05d5\u05ea.",
    "This user is already in 2 groups.")
/**
 * Returned by errorMessageFor for the error code "last_admin".
 */
public val LastAdminError: LocalizedString = LocalizedString("\u05d7\u05d9\u05d9\u05d1 \u05dc\u05d4\u05d9\u05e9\u05d0\u05e8 \u05dc\u05e4\u05d7\u05d5\u05ea \u05de\u05e0\u05d4\u05dc \u05d0\u05d7\u05d3.",
    "A group must keep at least one admin.")

/**
 * Shows a single-field form for naming a new group, with Cancel and Create in the header row. The
 * Create button and the keyboard Done action both go through submit, so one check guards both ways
 * of sending.
 */
@Composable
public fun CreateGroupScreen(controller: AppStateStore, request: OverlayRequest) {
    val repository = controller.device
    val scope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    val name = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<LocalizedString?>(null) }
    // This is recomputed on every recomposition. With the name "Camp" and loading false it is
    // true. With "   " it is false, because isBlank treats whitespace as empty. While a request is
    // loading it is false whatever the name is.
    val canCreate = !name.value.isBlank() && !loading.value
    // The Done action on the keyboard has no enabled flag of its own. The canCreate check inside
    // this lambda is therefore what stops a blank name or a second tap during loading from
    // starting another job.
    val submit: () -> Unit = {
        if (canCreate) {
            // The job receives the same loading and error states that drive the button spinner and
            // the caption below the field, together with the name state and the controller. run
            // gets the coroutine scope of this launch.
            scope.launch { CreateGroupJob(loading, error, repository, name, controller).run(this) }
        }
    }
    // Runs once, when the screen enters composition. Effects run after the composition is applied,
    // so the focusRequester is already attached to the text field below when requestFocus is
    // called.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.xl, vertical = Spacing.md)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cancel calls controller.reset(), the same call the other screens in this file use to
            // close themselves.
            TextButton(onClick = { controller.reset() }) {
                Text(text = CancelAction.text())
            }
            Text(
                text = CreateGroupTitle.text(),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = AppType.title
            )
            // The button is disabled under the same condition that submit checks. While a request
            // is loading, a 16dp spinner replaces the label.
            TextButton(onClick = submit, enabled = canCreate) {
                if (loading.value) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(text = CreateGroupButton.text())
                }
            }
        }
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Spacing.md)
                .focusRequester(focusRequester),
            placeholder = { Text(text = GroupNameLabel.text()) },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
            singleLine = true
        )
        // Copying the state into a local value lets the null check smart-cast it for the Text
        // below.
        val currentError = error.value
        if (currentError != null) {
            Text(
                text = currentError.text(),
                modifier = Modifier.padding(top = Spacing.md),
                color = AppColors.error,
                style = AppType.caption
            )
        }
    }
}

/**
 * Runs group deletion in two steps inside one composable. First the user has to type the delete
 * keyword; Continue unlocks only when the trimmed input equals it. Then the user chooses what
 * happens to tasks and to documents, and the red button calls onConfirm with both choices. The
 * caller owns the deleting flag and the error, which this dialog only displays.
 */
@Composable
public fun DeleteGroupDialog(
    group: Group,
    deleting: Boolean,
    error: LocalizedString?,
    onCancel: () -> Unit,
    onConfirm: (String, String?) -> Unit
) {
    // Only Continue sets this flag, and nothing here sets it back to false. Once the second step
    // is reached, it stays until the dialog leaves composition and its remembered state is
    // dropped.
    val confirmed = remember { mutableStateOf(false) }
    val confirmText = remember { mutableStateOf("") }
    // The option values are the literal strings "return_to_owners" and "delete", and both groups
    // start on "return_to_owners". These strings are what onConfirm receives. LeaveGroupDialog
    // uses its own, different values.
    val tasksOption = remember { mutableStateOf("return_to_owners") }
    val documentsOption = remember { mutableStateOf("return_to_owners") }
    val keyword = DeleteKeyword.text()
    // The comparison trims first and is case-sensitive. "  DELETE " matches, while "delete" does
    // not.
    val matches = confirmText.value.trim() == keyword
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.xl, vertical = Spacing.md)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onCancel) {
                Text(text = CancelAction.text())
            }
            Text(
                text = DeleteGroupNamed.text(group.name),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = AppType.title
            )
        }
        // First step: the warning, the keyword prompt and the confirmation field.
        if (!confirmed.value) {
            Text(
                text = DeleteGroupWarning.text(),
                modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.md),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppType.caption
            )
            SectionHeader(title = ConfirmDeleteTemplate.text(keyword))
            // The keyword is typed in Latin letters, so the field stays left-to-right.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                OutlinedTextField(
                    value = confirmText.value,
                    onValueChange = { confirmText.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Spacing.md),
                    placeholder = { Text(text = keyword) },
                    singleLine = true
                )
            }
            // The caller's error is shown on both steps, so a failure stays visible whichever step
            // is on screen.
            if (error != null) {
                errorText(error)
            }
            Spacer(modifier = Modifier.height(Spacing.lg))
            // Continue only moves the dialog to the second step. Nothing is sent to onConfirm yet.
            Button(
                onClick = { confirmed.value = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = matches
            ) {
                Text(text = ContinueAction.text())
            }
        } else {
            // Second step. Each pair of deleteOptionRow calls works as a radio group, because each
            // row's selected flag compares the shared state string with its own value.
            SectionHeader(title = TasksPlacesLinks.text())
            deleteOptionRow(tasksOption.value == "return_to_owners", ReturnToOwners.text(), { tasksOption.value = "return_to_owners" })
            deleteOptionRow(tasksOption.value == "delete", DeletePermanently.text(), { tasksOption.value = "delete" })
            Spacer(modifier = Modifier.height(Spacing.lg))
            SectionHeader(title = SharedDocuments.text())
            deleteOptionRow(documentsOption.value == "return_to_owners", ReturnToOwners.text(), { documentsOption.value = "return_to_owners" })
            deleteOptionRow(documentsOption.value == "delete", DeletePermanently.text(), { documentsOption.value = "delete" })
            Text(
                text = FinanceDeletedNotice.text(),
                modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.lg),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppType.caption
            )
            if (error != null) {
                errorText(error)
            }
            Spacer(modifier = Modifier.height(Spacing.md))
            // The button is disabled while deleting is true, so another tap cannot call onConfirm
            // again until the caller clears the flag. While it is disabled, a spinner replaces the
            // label.
            Button(
                onClick = { onConfirm(tasksOption.value, documentsOption.value) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !deleting,
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.error)
            ) {
                if (deleting) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(text = DeleteGroupAction.text())
                }
            }
        }
    }
}

/**
 * Lays out the join form: a centered prompt, the four-box code field, and an optional error
 * caption. The spacer above the error is added only when there is an error, so the layout does not
 * reserve empty space.
 */
@Composable
public fun joinCodeSection(
    value: String,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester,
    error: LocalizedString?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = Spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = JoinCodePrompt.text(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = AppType.caption
        )
        Spacer(modifier = Modifier.height(Spacing.xl))
        codeInputField(value, onValueChange, focusRequester)
        if (error != null) {
            Spacer(modifier = Modifier.height(Spacing.md))
            Text(
                text = error.text(),
                color = AppColors.error,
                textAlign = TextAlign.Center,
                style = AppType.caption
            )
        }
    }
}

/**
 * Error caption with the padding used inside DeleteGroupDialog. Other screens build their own
 * error Text with different padding.
 */
@Composable
public fun errorText(message: LocalizedString) {
    Text(
        text = message.text(),
        modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.xs),
        color = AppColors.error,
        style = AppType.caption
    )
}

/**
 * Radio row for the delete dialog. The whole row and the RadioButton both call onSelect, so
 * tapping either the label or the circle selects the option. The layout is the same as choiceRow.
 */
@Composable
public fun deleteOptionRow(selected: Boolean, label: String, onSelect: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onSelect)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onSelect)
        Text(
            text = label,
            modifier = Modifier.padding(start = Spacing.xs),
            style = AppType.body
        )
    }
}

/**
 * Pill-shaped link or unlink control. When active is true it shows the unlink label in muted
 * surface colors; otherwise it shows the link label on a faint primary tint. Clicks are ignored
 * while loading or when enabled is false.
 */
@Composable
public fun statusIndicator(active: Boolean, loading: Boolean, enabled: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    // The inactive background is the primary color at 15% alpha, so the pill stays light behind
    // primary-colored text.
    val background = if (active) colors.surfaceVariant else colors.primary.copy(alpha = 0.15f)
    val content = if (active) colors.onSurfaceVariant else colors.primary
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(background)
            .clickable(enabled = enabled && !loading, onClick = onClick)
            .defaultMinSize(minWidth = 80.dp, minHeight = 30.dp)
            .padding(horizontal = Spacing.md, vertical = Spacing.xs),
        contentAlignment = Alignment.Center
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = content,
                strokeWidth = 2.dp
            )
        } else {
            Text(
                text = (if (active) StringResources.unlinkAction else StringResources.linkAction).text(),
                color = content,
                style = AppType.label
            )
        }
    }
}

/**
 * Lists festivals that can be linked to the group, showing a spinner until the list is loaded and
 * a message when it is empty. A festival that is not connected is toggled as soon as it is tapped.
 * A connected one is first stored in confirmUnlink, which opens a confirmation dialog, and is
 * toggled only when the user confirms.
 */
@Composable
public fun FestivalLinkScreen(model: GroupViewModel, onClose: () -> Unit) {
    val confirmUnlink = remember { mutableStateOf<Festival?>(null) }
    // The effect is keyed on model.groupId, so loadGroupList runs when the screen opens and again
    // only if the model's group id changes.
    LaunchedEffect(model.groupId) {
        model.loadGroupList()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.xl, vertical = Spacing.md)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onClose) {
                Text(text = CloseAction.text())
            }
            Text(
                text = StringResources.festivalLinkTitle.text(),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = AppType.title
            )
            // Keeps space on the side opposite the Close button, so the weighted title sits closer
            // to the middle.
            Spacer(modifier = Modifier.width(64.dp))
        }
        Text(
            text = StringResources.festivalLinkDescription.text(),
            modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.md),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = AppType.caption
        )
        if (!model.festivalsLoaded.value) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.xl),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
            }
        } else if (model.festivals.value.isEmpty()) {
            Text(
                text = StringResources.noFestivals.text(),
                modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.md),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppType.body
            )
        } else {
            Spacer(modifier = Modifier.height(Spacing.xs))
            for (festival in model.festivals.value) {
                // Each row compares its id with the single pending id. With pendingId "f2", row f2
                // gets pending=true and shows a spinner. Every row, f2 included, gets
                // anyPending=true and is disabled. This allows one link change at a time.
                val pendingId = model.pendingFestivalId.value
                festivalItem(
                    festival,
                    pendingId == festival.id,
                    pendingId != null,
                    { model.toggleFestival(festival) },
                    { confirmUnlink.value = festival }
                )
            }
        }
        val error = model.error.value
        if (error != null) {
            Text(
                text = error.text(),
                modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.sm),
                color = AppColors.error,
                style = AppType.caption
            )
        }
    }
    // The dialog is placed after the Column so that it overlays the list. A non-null confirmUnlink
    // is what makes it appear.
    val festival = confirmUnlink.value
    if (festival != null) {
        AlertDialog(
            onDismissRequest = { confirmUnlink.value = null },
            confirmButton = {
                TextButton(onClick = {
                    model.toggleFestival(festival)
                    confirmUnlink.value = null
                }) {
                    Text(text = StringResources.unlinkAction.text())
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmUnlink.value = null }) {
                    Text(text = CancelAction.text())
                }
            },
            title = { Text(text = festival.name) }
        )
    }
}

/**
 * One festival row: an emoji or a star icon, then the name and subtitle each cut to one line, then
 * the status pill. The click on the pill goes to onUnlinkRequest when the festival is connected
 * and to onToggle otherwise.
 */
@Composable
public fun festivalItem(
    festival: Festival,
    pending: Boolean,
    anyPending: Boolean,
    onToggle: () -> Unit,
    onUnlinkRequest: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank emoji becomes null through takeIf, so " " shows the star icon just as a missing
        // emoji does.
        val emoji = festival.emoji?.takeIf { !it.isBlank() }
        if (emoji != null) {
            Box(
                modifier = Modifier.size(34.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(text = emoji, style = AppType.title)
            }
        } else {
            Icon(
                imageVector = Icons.Filled.Star,
                contentDescription = null,
                modifier = Modifier
                    .size(34.dp)
                    .padding(Spacing.xs),
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(modifier = Modifier.width(Spacing.md))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = festival.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppType.label
            )
            // The subtitle line is left out when the subtitle is null or blank, and the name then
            // fills the row on its own.
            val location = festival.subtitle?.takeIf { !it.isBlank() }
            if (location != null) {
                Text(
                    text = location,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppType.small
                )
            }
        }
        Spacer(modifier = Modifier.width(Spacing.md))
        // The arguments are passed by position: active is the connected flag, loading is this
        // row's pending state, and enabled is false whenever any festival is pending.
        statusIndicator(
            festival.connected,
            pending,
            !anyPending,
            { if (festival.connected) onUnlinkRequest() else onToggle() }
        )
    }
}

/**
 * Entry point of group settings. It resolves the group from the request argument and the
 * repository's live group list, creates the view model, and chooses between the overlays and the
 * main content.
 */
@Composable
public fun GroupSettingsRoute(controller: AppStateStore, request: OverlayRequest) {
    val repository = controller.device
    // When the group_id argument is absent, the route returns before anything else, so it draws
    // nothing and registers no effects.
    val groupId = request.args["group_id"] as String? ?: return
    // collectAsState subscribes to the repository's groups, so the route recomposes when the list
    // changes. The group is null while its id is not in the list.
    val groups = repository.groups.collectAsState().value
    val group = groups.firstOrNull { it.id == groupId }
    val scope = rememberCoroutineScope()
    // Keyed on groupId, so a new model is created only when the route is shown for a different
    // group. It is given the composition's coroutine scope.
    val model = remember(groupId) { GroupViewModel(repository, scope, groupId) }
    val showLeave = remember { mutableStateOf(false) }
    val showDelete = remember { mutableStateOf(false) }
    val showFestivals = remember { mutableStateOf(false) }
    // The second key is null while the group is missing and true or false after that. When the
    // user's role changes, refreshGroup runs again with the new flag; for example, a promotion
    // turns the key from false to true and calls refreshGroup(true).
    LaunchedEffect(groupId, group?.let { it.role == "admin" }) {
        model.refreshGroup(group?.role == "admin")
    }
    // This return comes after the effect, so the effect is still registered while the group is
    // absent. The route draws nothing until the group shows up in the list, and again once it is
    // gone.
    if (group == null) {
        return
    }
    // The leave flag is checked before the delete and festival flags. Each branch returns, so only
    // one overlay is drawn, and it takes the place of the settings content.
    if (showLeave.value) {
        LeaveGroupDialog(
            group,
            model.members.value,
            controller.name,
            model.leaving.value,
            model.error.value,
            onCancel = { showLeave.value = false },
            onConfirm = { itemsOption, newAdminId ->
                model.scope.launch { model.leaveGroup(itemsOption, newAdminId, onLeft = { controller.reset() }) }
            }
        )
        return
    }
    if (showDelete.value) {
        DeleteGroupDialog(
            group,
            model.deleting.value,
            model.error.value,
            onCancel = { showDelete.value = false },
            onConfirm = { tasksOption, documentsOption ->
                model.scope.launch { model.deleteGroup(tasksOption, documentsOption, onDeleted = { controller.reset() }) }
            }
        )
        return
    }
    if (showFestivals.value) {
        FestivalLinkScreen(model, onClose = { showFestivals.value = false })
        return
    }
    GroupSettingsContent(
        controller,
        group,
        model,
        onLeave = { showLeave.value = true },
        onDelete = { showDelete.value = true },
        onFestivals = { showFestivals.value = true }
    )
}

/**
 * Shows a join code as one chip per character, with no chip highlighted. Tapping anywhere on the
 * row calls onCopy.
 */
@Composable
public fun joinCodeDisplay(code: String, modifier: Modifier, onCopy: () -> Unit) {
    // Codes are Latin letters and digits, so they are laid out left-to-right in every language.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = modifier.clickable(onClick = onCopy),
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The number of chips follows the length of the code, unlike the input field, which
            // always draws four boxes.
            for (char in code) {
                labelChip(char.toString(), false)
            }
        }
    }
}

/**
 * Text input for the join code. The decoration draws four fixed chips from the current value, so
 * the chips are the visible content of the field.
 */
@Composable
public fun codeInputField(
    value: String,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier
) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier.focusRequester(focusRequester),
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            decorationBox = {
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    // Always four boxes. With value "AB" they show "A", "B", "", "" and the third
                    // box is highlighted. With "ABCD" the length is 4, no index matches, and no
                    // box is highlighted.
                    for (index in 0 until 4) {
                        // The box at the typing position is highlighted.
                        labelChip(value.getOrNull(index)?.toString() ?: "", index == value.length)
                    }
                }
            }
        )
    }
}

/**
 * Join form. The code can be prefilled from the "code" request argument, and the form is replaced
 * by a confirmation view once the join is reported as pending with a group name.
 */
@Composable
public fun JoinGroupScreen(controller: AppStateStore, request: OverlayRequest) {
    val repository = controller.device
    val scope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    // The argument is normalized once, when the state is first remembered. For example "ab-12c"
    // becomes "AB12". Later changes to request.args do not reset the field.
    val code = remember { mutableStateOf(normalizeJoinCode(request.args["code"] as String? ?: "")) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<LocalizedString?>(null) }
    val pendingGroupName = remember { mutableStateOf<String?>(null) }
    // The sent view appears only once the join answers pending with a group name. A null result leaves
    // the form in place.
    val sent = pendingGroupName.value != null
    // Joining needs exactly four normalized characters, no request in flight, and no confirmation
    // already shown.
    val canJoin = code.value.length == 4 && !loading.value && !sent
    // The submit lambda is rebuilt on each recomposition from the current canJoin and the shared
    // states, including pendingGroupName, which is what switches the screen to the sent view.
    val submit: () -> Unit = JoinGroupSubmitAction(canJoin, scope, loading, error, repository, code, controller, pendingGroupName)
    // Keyed on sent. The field is focused when the screen opens. When sent becomes true, the
    // effect restarts but skips the focus request, because the field is no longer drawn.
    LaunchedEffect(sent) {
        if (!sent) {
            focusRequester.requestFocus()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.xl, vertical = Spacing.md)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = { controller.reset() }) {
                Text(text = CancelAction.text())
            }
            Text(
                text = JoinGroupTitle.text(),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = AppType.title
            )
            if (!sent) {
                TextButton(onClick = submit, enabled = canJoin) {
                    if (loading.value) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    } else {
                        Text(text = JoinButton.text())
                    }
                }
            } else {
                // Once sent, the Join button is removed and a 48dp spacer takes its place, so the
                // header keeps its balance.
                Spacer(modifier = Modifier.size(48.dp))
            }
        }
        if (sent) {
            requestSentView(pendingGroupName.value)
        } else {
            joinCodeSection(
                code.value,
                { code.value = normalizeJoinCode(it) },
                focusRequester,
                error.value
            )
        }
    }
}

/**
 * Leave flow. It asks what to do with the items the user shared, makes a sole admin choose a
 * successor when other members remain, and warns a sole member that leaving deletes the group.
 * onConfirm receives the items option and the chosen admin id, or null when no handover is needed.
 */
@Composable
public fun LeaveGroupDialog(
    group: Group,
    members: List<GroupMember>,
    currentUserId: String?,
    leaving: Boolean,
    error: LocalizedString?,
    onCancel: () -> Unit,
    onConfirm: (String, String?) -> Unit
) {
    // Everyone but the current user, found by comparing each member's userId with the id passed
    // in.
    val others = members.filter { it.userId != currentUserId }
    val isAdmin = group.role == "admin"
    val otherAdminExists = others.any { it.role == "admin" }
    val alone = others.isEmpty()
    // The last admin must hand over the group before leaving.
    val needsNewAdmin = isAdmin && others.isNotEmpty() && !otherAdminExists
    // The option values are "return_to_owner" and "keep_in_group", with "return_to_owner" chosen
    // at first. These strings are passed to onConfirm as they are.
    val itemsOption = remember { mutableStateOf("return_to_owner") }
    val newAdminId = remember { mutableStateOf<String?>(null) }
    // When a handover is needed, Leave stays disabled until a successor is picked. It is also
    // disabled while the leave request runs.
    val canLeave = (!needsNewAdmin || newAdminId.value != null) && !leaving
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.xl, vertical = Spacing.md)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onCancel) {
                Text(text = CancelAction.text())
            }
            Text(
                text = LeaveGroupNamed.text(group.name),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = AppType.title
            )
        }
        SectionHeader(title = SharedItemsQuestion.text())
        choiceRow(itemsOption.value == "return_to_owner", ReturnToMe.text(), { itemsOption.value = "return_to_owner" })
        choiceRow(itemsOption.value == "keep_in_group", KeepInGroup.text(), { itemsOption.value = "keep_in_group" })
        if (needsNewAdmin) {
            Spacer(modifier = Modifier.height(Spacing.lg))
            SectionHeader(title = AppointNewAdmin.text())
            for (member in others) {
                // A blank display name is shown as the deleted-user label, so the row still has a
                // readable choice.
                val name = if (member.displayName.isBlank()) DeletedUser.text() else member.displayName
                choiceRow(newAdminId.value == member.userId, name, { newAdminId.value = member.userId })
            }
            Text(
                text = OnlyAdminWarning.text(),
                modifier = Modifier.padding(horizontal = Spacing.xl, vertical = Spacing.md),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppType.caption
            )
        } else if (alone) {
            Text(
                text = OnlyMemberWarning.text(),
                modifier = Modifier.padding(horizontal = Spacing.xl, vertical = Spacing.lg),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppType.caption
            )
        }
        if (error != null) {
            Text(
                text = error.text(),
                modifier = Modifier.padding(horizontal = Spacing.xl, vertical = Spacing.xs),
                color = AppColors.error,
                style = AppType.caption
            )
        }
        Spacer(modifier = Modifier.height(Spacing.lg))
        Button(
            onClick = { onConfirm(itemsOption.value, if (needsNewAdmin) newAdminId.value else null) },
            modifier = Modifier.fillMaxWidth(),
            enabled = canLeave,
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.error)
        ) {
            Text(text = LeaveAction.text())
        }
    }
}

/**
 * Member list row: avatar, name, an admin badge, and, for members the viewer can manage, a menu
 * with one role action. The menu shows Remove admin for admins and Make admin for everyone else.
 */
@Composable
public fun memberRow(
    member: GroupMember,
    index: Int,
    isSelf: Boolean,
    canManage: Boolean,
    onMakeAdmin: () -> Unit,
    onRemoveAdmin: () -> Unit
) {
    // MemberAvatar gets baseName, so the "You" suffix added for the current user appears only in
    // the text label.
    val baseName = if (member.displayName.isBlank()) DeletedUser.text() else member.displayName
    val name = if (isSelf) MemberYou.text(baseName) else baseName
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MemberAvatar(member.avatarUrl, member.avatarFileId, baseName, index)
        Spacer(modifier = Modifier.width(Spacing.md))
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            style = AppType.body
        )
        if (member.role == "admin") {
            RoleBadge(AdminLabel.text())
            Spacer(modifier = Modifier.width(Spacing.xs))
        }
        if (canManage) {
            // The open state of the menu lives in this row's composition, so each row opens and
            // closes its own menu.
            val menuOpen = remember { mutableStateOf(false) }
            Box {
                IconButton(onClick = { menuOpen.value = true }) {
                    Icon(imageVector = Icons.Filled.MoreVert, contentDescription = MemberOptions.text())
                }
                DropdownMenu(
                    expanded = menuOpen.value,
                    onDismissRequest = { menuOpen.value = false }
                ) {
                    if (member.role == "admin") {
                        DropdownMenuItem(
                            text = { Text(text = RemoveAdmin.text()) },
                            onClick = {
                                menuOpen.value = false
                                onRemoveAdmin()
                            }
                        )
                    } else {
                        DropdownMenuItem(
                            text = { Text(text = MakeAdmin.text()) },
                            onClick = {
                                menuOpen.value = false
                                onMakeAdmin()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Row for a pending join request. A null or blank display name falls back to the deleted-user
 * label, which is also what NameAvatar receives. Decline is drawn before Approve.
 */
@Composable
public fun joinRequestRow(request: JoinRequest, index: Int, onApprove: () -> Unit, onDecline: () -> Unit) {
    val displayName = request.displayName
    val name = if (displayName == null || displayName.isBlank()) DeletedUser.text() else displayName
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameAvatar(name, index)
        Spacer(modifier = Modifier.width(Spacing.md))
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            style = AppType.body
        )
        IconButton(onClick = onDecline) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = DeclineAction.text())
        }
        IconButton(onClick = onApprove) {
            Icon(imageVector = Icons.Filled.Check, contentDescription = ApproveAction.text())
        }
    }
}

/**
 * Confirmation shown after a join request is sent: a success check, a headline, and a message
 * naming the group when a name is available.
 */
@Composable
public fun requestSentView(groupName: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = Spacing.xxl),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = AppColors.success
        )
        Spacer(modifier = Modifier.height(Spacing.lg))
        Text(
            text = RequestSent.text(),
            textAlign = TextAlign.Center,
            style = AppType.headline
        )
        Spacer(modifier = Modifier.height(Spacing.md))
        // A null or blank group name gives the generic pending message instead of the %s template.
        val message = if (groupName != null && !groupName.isBlank()) {
            JoinPendingNamed.text(groupName)
        } else {
            JoinPending.text()
        }
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = Spacing.xl),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = AppType.caption
        )
    }
}

/**
 * Radio row used by LeaveGroupDialog. The row and the RadioButton both call onSelect, and the
 * layout is the same as deleteOptionRow.
 */
@Composable
public fun choiceRow(selected: Boolean, label: String, onSelect: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onSelect)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onSelect)
        Text(
            text = label,
            modifier = Modifier.padding(start = Spacing.xs),
            style = AppType.body
        )
    }
}

/**
 * Main settings page. Admins can edit the name, see and act on join requests, manage member roles,
 * open festival linking and delete the group. Every member sees the join code with copy and share,
 * the member list, and the leave button. Errors come from model.error, and each action goes
 * through the model or through the callbacks given by GroupSettingsRoute.
 */
@Composable
public fun GroupSettingsContent(
    controller: AppStateStore,
    group: Group,
    model: GroupViewModel,
    onLeave: () -> Unit,
    onDelete: () -> Unit,
    onFestivals: () -> Unit
) {
    val isAdmin = group.role == "admin"
    val currentUserId = controller.name
    // Keyed on group.id, so the draft survives recomposition and is reset only for another group.
    // After a rename from "Camp" to "Camp 2", the list updates to "Camp 2", the draft already
    // matches it, and the check button becomes disabled.
    val nameDraft = remember(group.id) { mutableStateOf(group.name) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.xl, vertical = Spacing.md)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = { controller.reset() }) {
                Text(text = CloseAction.text())
            }
            Text(
                text = GroupSettingsTitle.text(),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = AppType.title
            )
            Spacer(modifier = Modifier.width(64.dp))
        }
        SectionHeader(title = GroupNameLabel.text())
        if (isAdmin) {
            // The trimmed draft is sent, so "  Camp 2 " is saved as "Camp 2".
            val rename: () -> Unit = { model.renameGroup(nameDraft.value.trim()) }
            OutlinedTextField(
                value = nameDraft.value,
                onValueChange = { nameDraft.value = it },
                modifier = Modifier.fillMaxWidth(),
                trailingIcon = {
                    IconButton(
                        onClick = rename,
                        enabled = !nameDraft.value.isBlank() && nameDraft.value.trim() != group.name
                    ) {
                        Icon(imageVector = Icons.Filled.Check, contentDescription = null)
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { rename() }),
                singleLine = true
            )
        } else {
            Text(
                text = group.name,
                modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.sm),
                style = AppType.body
            )
        }
        // The join code section appears only when the group has a code, and it is shown to every
        // member, not only to admins.
        val joinCode = group.joinCode
        if (joinCode != null) {
            val context = LocalContext.current
            val clipboard = LocalClipboardManager.current
            // The toast text is resolved here, during composition, and captured by the click
            // lambda.
            val copiedMessage = CodeCopied.text()
            // The copy icon and a tap on the code chips share this one action: put the code on the
            // clipboard and show a short toast.
            val copyCode: () -> Unit = {
                clipboard.setText(AnnotatedString(joinCode))
                Toast.makeText(context, copiedMessage, Toast.LENGTH_SHORT).show()
            }
            Spacer(modifier = Modifier.height(Spacing.lg))
            SectionHeader(
                title = JoinCodeLabel.text(),
                trailing = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        copyCodeButton(copyCode)
                        Spacer(modifier = Modifier.width(Spacing.md))
                        shareButton(group)
                    }
                }
            )
            joinCodeDisplay(joinCode, Modifier.padding(horizontal = Spacing.md, vertical = Spacing.xs), copyCode)
            Text(
                text = ShareCodeHint.text(),
                modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.xs),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppType.caption
            )
        }
        // Shown only to admins, and only when there is at least one pending request.
        if (isAdmin && model.joinRequests.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(Spacing.lg))
            SectionHeader(title = PendingRequestsTitle.text())
            // The lambda built with 0 is passed as onApprove and the one built with 1 as
            // onDecline. The index also goes to the row's avatar.
            model.joinRequests.value.forEachIndexed { index, request ->
                joinRequestRow(
                    request,
                    index,
                    JoinRequestActionLambda(model, request, 0),
                    JoinRequestActionLambda(model, request, 1)
                )
            }
        }
        // The members section is left out entirely while the model's member list is empty.
        if (model.members.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(Spacing.lg))
            val members = model.members.value
            SectionHeader(title = MembersTitle.text(members.size))
            // The current user's row is found by comparing member ids with controller.name. Admins
            // can manage every other row, but not their own role.
            members.forEachIndexed { index, member ->
                memberRow(
                    member,
                    index,
                    member.userId == currentUserId,
                    isAdmin && member.userId != currentUserId,
                    MemberRoleActionLambda(model, member, 0),
                    MemberRoleActionLambda(model, member, 1)
                )
            }
        }
        val error = model.error.value
        if (error != null) {
            Text(
                text = error.text(),
                modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.sm),
                color = AppColors.error,
                style = AppType.caption
            )
        }
        if (isAdmin) {
            // Subscribed only on admin pages. The button shows the linked festival's name, or the
            // generic link title when no festival is linked.
            val linkedFestival = model.linkedFestival.collectAsState().value
            Spacer(modifier = Modifier.height(Spacing.xl))
            TextButton(onClick = onFestivals, modifier = Modifier.fillMaxWidth()) {
                Text(text = linkedFestival?.name ?: StringResources.festivalLinkTitle.text())
            }
            if (linkedFestival != null) {
                Text(
                    text = StringResources.linkedFestivalNote.text(),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = AppType.caption
                )
            }
        }
        Spacer(modifier = Modifier.height(Spacing.xl))
        // Every member can leave, but the delete button below is shown only to admins.
        TextButton(onClick = onLeave, modifier = Modifier.fillMaxWidth()) {
            Text(text = LeaveGroupTitle.text(), color = AppColors.error)
        }
        if (isAdmin) {
            TextButton(onClick = onDelete, modifier = Modifier.fillMaxWidth()) {
                Text(text = DeleteGroupTitle.text(), color = AppColors.error)
            }
        }
    }
}

/**
 * A 28dp colored circle holding an 18dp white icon. The label is used only as the content
 * description and is not drawn.
 */
@Composable
public fun iconLabel(icon: ImageVector, color: Color, label: String) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(color),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
    }
}

/**
 * A 40 by 46dp rounded box showing one character in the accent color, in a monospaced semibold
 * font so the characters line up. A selected chip also gets a 2dp accent border.
 */
@Composable
public fun labelChip(label: String, selected: Boolean) {
    val shape = RoundedCornerShape(Dimens.codeCornerRadius)
    Box(
        modifier = Modifier
            .width(40.dp)
            .height(46.dp)
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .then(if (selected) Modifier.border(2.dp, AppColors.accent, shape) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = AppColors.accent,
            style = AppType.title.copy(fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace)
        )
    }
}

/**
 * A 20dp copy icon that is clickable itself. Its content description is the localized copy text.
 */
@Composable
public fun copyCodeButton(onCopy: () -> Unit) {
    Icon(
        imageVector = Icons.Filled.ContentCopy,
        contentDescription = CopyJoinCode.text(),
        modifier = Modifier
            .size(20.dp)
            .clip(CircleShape)
            .clickable(onClick = onCopy),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Opens the system share sheet with the group's join code as plain text. The chooser has no title,
 * and only the code is sent.
 */
@Composable
public fun shareButton(group: Group) {
    val context = LocalContext.current
    Icon(
        imageVector = Icons.Filled.Share,
        contentDescription = StringResources.shareAction.text(),
        modifier = Modifier
            .size(20.dp)
            .clip(CircleShape)
            .clickable {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    // GroupSettingsContent draws this button only inside its joinCode != null
                    // branch, so the extra there carries a real code.
                    putExtra(Intent.EXTRA_TEXT, group.joinCode)
                }
                context.startActivity(Intent.createChooser(intent, null))
            },
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Keeps only ASCII letters and digits and returns at most four of them, in uppercase. "ab-12c"
 * becomes "AB-12C", then "AB12C", then "AB12". An empty or all-symbol input gives "". Kotlin's
 * uppercase() does not depend on the device locale, so "i" always becomes "I".
 */
public fun normalizeJoinCode(raw: String): String {
    // The uppercase step runs before the filter. Letters whose uppercase form is outside A to Z,
    // such as "é", are dropped.
    val filtered = raw.uppercase().filter { ('A'..'Z').contains(it) || ('0'..'9').contains(it) }
    return filtered.take(4)
}

public fun errorMessageFor(e: Throwable): LocalizedString {
    // Any IOException maps to the no-connection message, and this check comes before the error
    // code is read.
    if (e is java.io.IOException) {
        return StringResources.noConnectionMessage
    }
    // A safe cast, so any exception other than an ApiException gets a null code and falls through
    // to the generic message.
    val code = (e as? ApiException)?.errorCode
    if (code != null) {
        // Only three codes are mapped. An ApiException with "group_full" returns GroupFullError,
        // while one with any other code, or with no code, returns GenericError.
        if (code == "max_groups_reached") {
            return MaxGroupsError
        } else if (code == "last_admin") {
            return LastAdminError
        } else if (code == "group_full") {
            return GroupFullError
        }
    }
    return GenericError
}
