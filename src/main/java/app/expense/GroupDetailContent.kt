/*
 * Renders the Compose form for creating or editing an expense: title, amount and currency, a split
 * section in edit mode only, a receipt attachment, tags and a save button. The class keeps no
 * state of its own. Each field is either a plain value or a state holder owned by the caller.
 * Reading `.value` during composition subscribes the UI to that holder, and writes from callbacks
 * trigger recomposition. Invoking an instance runs renderContent top to bottom. User actions are
 * handed to top-level helpers such as updateAmount, toggleParticipant, addInvite and saveExpense,
 * which receive the holders they may change.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.api.ApiService
import app.api.ConnectionStatus
import app.attachment.Attachment
import app.resources.Strings
import app.resources.stringResource
import app.settings.SettingsRepository
import app.tags.TagSelector
import app.ui.AppColors
import app.ui.AppIcons
import app.ui.AppTextStyles
import app.ui.Dimens
import app.ui.UserAvatar
import app.util.CurrencyFormatter
import com.elroria.app.data.Group
import com.elroria.app.data.PersonalExpense
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the inputs for one render. The MutableState fields are shared with the caller, so the
 * caller must keep them alive across recompositions; values like totalAmount and memberCount are
 * fixed for this instance and do not follow amountState or participantsState.
 */
class GroupDetailContent(
    val showTopBar: Boolean,
    val isEditMode: Boolean,
    val groupName: String,
    val totalAmount: Double,
    val budgetLimit: Double,
    val showBalance: Boolean,
    val memberCount: Int,
    val members: List<String>,
    val group: Group?,
    val enabled: Boolean,
    val scope: CoroutineScope,
    val sortState: MutableState<ItemSort>,
    val stringResources: SettingsRepository,
    val titleState: MutableState<String>,
    val amountState: MutableState<String>,
    val splitState: MutableState<SplitConfig?>,
    val splitResetNotice: MutableState<Boolean>,
    val participantsState: MutableState<Set<String>>,
    val customAmountsState: MutableState<Map<String, String>>,
    val currencyState: MutableState<String>,
    val participantsExpandedState: MutableState<Boolean>,
    val groupMembersState: State<List<Participant>>,
    val friendsState: State<List<Participant>>,
    val invitedEmailsState: MutableState<List<String>>,
    val payerState: MutableState<String>,
    val searchQueryState: MutableState<String>,
    val searchErrorState: MutableState<String?>,
    val addDialogVisibleState: MutableState<Boolean>,
    val addDialogInputState: MutableState<String>,
    val splitDialogVisibleState: MutableState<Boolean>,
    val attachmentState: MutableState<Attachment?>,
    val existingReceiptUrlState: MutableState<String?>,
    val previewUrlState: MutableState<String?>,
    val attachMenuExpandedState: MutableState<Boolean>,
    val context: Context,
    val pickPhotoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val photoState: MutableState<String>,
    val galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val documentLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val connectionState: State<ConnectionStatus>,
    val attachmentErrorState: MutableState<String?>,
    val selectedTagsState: MutableState<List<String>>,
    val tagErrorState: State<String?>,
    val expense: PersonalExpense,
    val viewModel: ExpenseViewModel,
    val savingState: MutableState<Boolean>,
    val apiService: ApiService,
    val onBack: () -> Unit
) {
    // Lets a caller write `content()` inside a composable; it only delegates to renderContent.
    @Composable
    operator fun invoke() = renderContent()

    // The opt-in is required because SingleChoiceSegmentedButtonRow is an experimental Material3
    // API.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderContent() {
        // The mode selector row appears only when showTopBar is set, with zero spacing between its
        // segments.
        if (showTopBar) {
            SingleChoiceSegmentedButtonRow(
                modifier = Modifier.fillMaxWidth().padding(bottom = Dimens.medium),
                space = 0.dp
            ) {
                ExpenseModeSelector(isEditMode, scope, sortState, stringResources)
            }
        }
        // The title is bound straight to titleState: every keystroke is stored as typed, with no
        // trimming or validation at this point.
        OutlinedTextField(
            value = titleState.value,
            onValueChange = { titleState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { ExpenseTitleLabel(isEditMode) },
            singleLine = true
        )
        // The title hint is shown only when creating, not when editing.
        if (!isEditMode) {
            Text(
                text = stringResource(Strings.titleHint),
                modifier = Modifier.padding(top = Dimens.small),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.hint
            )
        }
        SectionTitle(stringResource(Strings.amount))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Amount edits go through updateAmount instead of writing amountState directly, so the
            // split, reset-notice, participant and custom-amount holders can be updated in the
            // same step.
            AmountField(
                amountState.value,
                { updateAmount(amountState, splitState, splitResetNotice, participantsState, customAmountsState, it) },
                Modifier.weight(1f)
            )
            Spacer(Modifier.width(Dimens.medium))
            // The currency is written directly and does not touch any split state here.
            CurrencySelector(currencyState.value, { currencyState.value = it })
        }
        // The whole participant and split UI exists only in edit mode.
        if (isEditMode) {
            renderSplitSection()
        }
        SectionTitle(stringResource(Strings.receipt))
        // Both values are read once so the branch below and the offline notice use the same
        // snapshot within this composition.
        val attachment = attachmentState.value
        val receiptUrl = existingReceiptUrlState.value
        // The branches have a fixed precedence: a newly picked attachment, then an existing
        // receipt URL, then the attach button. If both are set, only the attachment row shows, and
        // the existing URL stays set but hidden.
        if (attachment != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "\ud83d\udcce " + attachment.fileName,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTextStyles.label
                )
                // Only the new attachment is cleared. If existingReceiptUrlState is still set, the
                // next composition falls through to the existing-receipt row.
                IconButton(onClick = { attachmentState.value = null }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        } else if (receiptUrl != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // This only records which URL to preview; whatever observes previewUrlState does
                // the rendering.
                TextButton(onClick = { previewUrlState.value = receiptUrl }) {
                    Text(stringResource(Strings.viewReceipt))
                }
                Spacer(Modifier.weight(1f))
                // Clearing the existing URL leaves no attachment and no receipt, so the attach
                // button branch renders next.
                IconButton(onClick = { existingReceiptUrlState.value = null }) {
                    Icon(Icons.Filled.Delete, contentDescription = null)
                }
            }
        } else {
            // The Box anchors the DropdownMenu to the button so the menu opens at the button's
            // position.
            Box {
                OutlinedButton(onClick = { attachMenuExpandedState.value = true }) {
                    Text(stringResource(Strings.attachReceipt))
                }
                DropdownMenu(
                    expanded = attachMenuExpandedState.value,
                    onDismissRequest = { attachMenuExpandedState.value = false }
                ) {
                    // AttachmentMenuItems receives the same expanded holder, so picking an item
                    // can close the menu as well as launch the camera, gallery or document picker.
                    AttachmentMenuItems(
                        context,
                        pickPhotoLauncher,
                        attachMenuExpandedState,
                        photoState,
                        galleryLauncher,
                        documentLauncher
                    )
                }
            }
        }
        // A picked file can only be uploaded once the connection is back
        if (attachment != null && connectionState.value == ConnectionStatus.OFFLINE) {
            Text(
                text = stringResource(Strings.attachmentOfflineNotice),
                modifier = Modifier.padding(top = Dimens.small),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.hint
            )
        }
        // Always rendered after the receipt block, whichever of the three branches was shown.
        ErrorText(attachmentErrorState.value)
        SectionTitle(stringResource(Strings.tags))
        // The tag choices come from members. groupId is passed only in edit mode, so a create-mode
        // form never scopes tags to a group, even when group is non-null.
        TagSelector(
            selected = selectedTagsState.value,
            onSelectedChange = { selectedTagsState.value = it },
            available = members,
            groupId = if (isEditMode) group?.id else null
        )
        // The hint text differs by mode: group wording when editing, personal wording when
        // creating.
        Text(
            text = stringResource(if (isEditMode) Strings.tagsHintGroup else Strings.tagsHintPersonal),
            modifier = Modifier.padding(top = Dimens.small),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = AppTextStyles.hint
        )
        // tagErrorState is a read-only State here, so nothing in this class can clear the tag
        // error.
        ErrorText(tagErrorState.value)
        // saveExpense takes many holders by position, so any change to its parameter list must be
        // matched here argument for argument. The button's enabled flag comes only from the
        // constructor's enabled value.
        Button(
            onClick = {
                saveExpense(
                    scope, expense, viewModel, totalAmount, isEditMode, stringResources, groupName,
                    attachmentState, savingState, apiService, group, existingReceiptUrlState, titleState,
                    currencyState, selectedTagsState, onBack, searchQueryState, searchErrorState,
                    invitedEmailsState, splitState, participantsState, groupMembersState, friendsState,
                    amountState, customAmountsState, payerState
                )
            },
            modifier = Modifier.fillMaxWidth().padding(top = Dimens.extraLarge),
            enabled = enabled
        ) {
            // The label is chosen from expense, not from isEditMode.
            SaveButtonLabel(expense)
        }
    }

    @Composable
    private fun renderSplitSection() {
        SectionTitle(stringResource(Strings.splitBetween))
        // The summary shows only while the list is collapsed and at most one participant is
        // selected. For example, with zero or one selected and expanded false you see the summary.
        // With two selected the list shows even if expanded is false.
        if (!participantsExpandedState.value && participantsState.value.size <= 1) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = splitSummaryText(payerState.value, groupMembersState.value, friendsState.value, groupName),
                    modifier = Modifier.weight(1f),
                    style = AppTextStyles.body
                )
                // Change only expands; nothing in this class sets the flag back to false.
                TextButton(onClick = { participantsExpandedState.value = true }) {
                    Text(stringResource(Strings.change))
                }
            }
        } else {
            Text(
                text = stringResource(Strings.chooseParticipants),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.hint
            )
            // Candidates are rebuilt on every composition from group members, friends and invited
            // emails.
            for (participant in buildParticipants(groupMembersState.value, friendsState.value, invitedEmailsState.value)) {
                // Selection is matched by participant id, so two entries with the same id share
                // one selected state.
                val selected = participantsState.value.contains(participant.id)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The toggle also receives the payer and amount holders, so selecting
                            // or deselecting can adjust the payer and custom shares together.
                            toggleParticipant(participant, participantsState, customAmountsState, payerState, amountState)
                        }
                        .padding(vertical = Dimens.small),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.medium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = if (selected) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                        contentDescription = null,
                        tint = if (selected) AppColors.success else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    UserAvatar(participant.avatarUrl, participant.color, participant.name, participant.email, 32.dp)
                    Text(
                        text = participant.name,
                        modifier = Modifier.weight(1f),
                        color = if (selected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = AppTextStyles.body
                    )
                    if (selected) {
                        // With exactly one participant selected, that row shows the full total
                        // read-only. With two or more, each selected row gets an editable share
                        // field instead.
                        if (participantsState.value.size == 1) {
                            Text(
                                text = CurrencyFormatter.format(currencyState.value, totalAmount),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = AppTextStyles.label.copy(fontWeight = FontWeight.SemiBold)
                            )
                        } else {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(Dimens.small),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = CurrencyFormatter.symbol(currencyState.value),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = AppTextStyles.label
                                )
                                // A participant with no entry shows an empty field. Each edit
                                // builds a new map with that id's entry replaced, which is what
                                // lets Compose see the change. Shares are stored as raw text with
                                // no parsing here.
                                ShareAmountField(
                                    customAmountsState.value[participant.id] ?: "",
                                    { customAmountsState.value = customAmountsState.value + (participant.id to it) }
                                )
                            }
                        }
                    }
                }
            }
            // The breakdown appears only when the expense is actually shared, meaning more than
            // one participant.
            if (participantsState.value.size > 1) {
                SplitBreakdown(totalAmount, budgetLimit, showBalance, currencyState.value)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = Dimens.large, bottom = Dimens.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(Strings.participants),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.emphasis
            )
            // Add acts on whatever is in the current search query rather than on a value passed
            // from the field.
            TextButton(onClick = {
                addQueriedParticipant(
                    groupMembersState, searchQueryState, friendsState, searchErrorState,
                    splitState, invitedEmailsState, splitResetNotice
                )
            }) {
                Text(stringResource(Strings.add))
            }
        }
        // Passing an empty invite list means the search only suggests group members and friends,
        // never already invited emails. Typing clears any earlier search error.
        ParticipantSearchField(
            buildParticipants(groupMembersState.value, friendsState.value, emptyList()),
            {
                searchQueryState.value = it
                searchErrorState.value = null
            },
            {
                // Submitting from the field routes through addInvite with the chosen value.
                addInvite(searchQueryState, searchErrorState, splitState, invitedEmailsState, splitResetNotice, it)
            }
        )
        // Invited emails are listed separately from the participant rows, each with its own remove
        // button.
        for (email in invitedEmailsState.value) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.small),
                horizontalArrangement = Arrangement.spacedBy(Dimens.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = AppColors.success)
                Text(
                    text = stringResource(Strings.invitedEmail, email),
                    modifier = Modifier.weight(1f),
                    style = AppTextStyles.body
                )
                // Removing an invite passes the participant, custom-amount, payer and split
                // holders, so they can all drop or adjust entries tied to that email.
                IconButton(onClick = {
                    removeInvite(
                        email, groupName, invitedEmailsState, participantsState, customAmountsState,
                        payerState, splitState, searchQueryState, searchErrorState, splitResetNotice
                    )
                }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        }
        // This only sets the dialog's visibility and input holders; the dialog itself is rendered
        // wherever addDialogVisibleState is observed.
        TextButton(onClick = { openAddParticipantDialog(addDialogVisibleState, addDialogInputState) }) {
            Text(stringResource(Strings.addParticipant))
        }
        // The split-options row is not clickable unless totalAmount is above zero. For example, at
        // 0.0 the split dialog cannot be opened. This checks the constructor's totalAmount, not
        // the text in amountState.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = totalAmount > 0.0) { splitDialogVisibleState.value = true }
                .padding(vertical = Dimens.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.Calculate,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(Dimens.medium))
            Text(
                text = stringResource(Strings.splitOptions),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.primary,
                style = AppTextStyles.body
            )
            // A null split counts as equal; only a present, non-EQUAL split shows the custom
            // label.
            val currentSplit = splitState.value
            Text(
                text = stringResource(
                    if (currentSplit != null && currentSplit.mode != SplitMode.EQUAL) Strings.splitCustom else Strings.splitEqual
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.label
            )
            Spacer(Modifier.width(Dimens.small))
            Icon(
                imageVector = AppIcons.chevronRight,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // The notice stays visible while the flag is true; nothing here resets it.
        if (splitResetNotice.value) {
            Text(
                text = stringResource(Strings.splitResetNotice),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.hint
            )
        }
        // A custom split shows how many shares it holds. Otherwise an equal share is computed as
        // totalAmount / memberCount, so 90.0 across 3 members shows 30.0 each. The memberCount > 0
        // guard avoids dividing by zero, which would give Infinity for a Double. memberCount is
        // the constructor value, not the number of selected participants.
        val split = splitState.value
        if (split != null && split.mode != SplitMode.EQUAL) {
            Text(
                text = stringResource(Strings.customSplitCount, split.shares.size),
                modifier = Modifier.padding(top = Dimens.small),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.hint
            )
        } else if (totalAmount > 0.0 && memberCount > 0) {
            // Equal split: show each member's share
            Text(
                text = stringResource(
                    Strings.perPersonAmount,
                    CurrencyFormatter.format(currencyState.value, totalAmount / memberCount),
                    memberCount
                ),
                modifier = Modifier.padding(top = Dimens.small),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.hint
            )
        }
    }
}
