/*
 * Builds the wallet's Compose pieces and the helpers behind them: balance cards and tiles, the
 * expense form and its split dialog, an expense's detail, receipt viewing, picking and offline
 * keeping, and the budget and spending sheets. The split math in shareFor and shareAmountFor reads
 * the same MutableState maps that the dialog's callbacks fill, so what the dialog shows and what
 * gets saved come from one set of inputs. A picked or photographed file is read by readDocument on
 * the IO dispatcher and then handed to attachDocument, which sets either the document state or an
 * error message. The offline receipt state is built once per ExpenseRepository in a weak map. It
 * is exposed as ReceiptCache, ReceiptStore and FileCache flows that start eagerly in the
 * repository's scope. Most composables only draw state and pass taps back through callbacks or
 * through AppStateStore.updateOptions.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import androidx.core.content.FileProvider
import app.api.CurrencyCodes
import app.crew.snapshot.OfflineFileCache
import app.documents.AttachmentUtils
import app.documents.CapturedDocument
import app.ui.groups.AppUtils
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.documents.ReadDocumentMetadata
import app.repository.ExpenseRepository
import app.settings.AppStrings
import app.settings.SettingsRepository
import com.elroria.app.data.Group
import com.elroria.app.data.Guest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.settings.stringResourceFormat
import kotlinx.coroutines.flow.StateFlow
import di.AppContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import app.home.AppStateStore
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.Expense
import com.elroria.app.data.ExpenseParticipant
import com.elroria.app.data.MySpending
import com.elroria.app.data.Settlement
import home.SheetKey
import android.content.Intent
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalConfiguration
import com.elroria.app.CrewApp
import app.analytics.AnalyticsHub
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.material3.CircularProgressIndicator
import app.settings.LocalAppLanguage
import com.elroria.app.data.ExpenseAmountParty
import com.elroria.app.data.ExpenseDetail
import app.ui.AccentColors
import app.ui.ColorPalette
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.FilterChip
import app.settings.StringResources
import app.ui.CheckboxRow
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.elroria.app.data.PersonalExpense
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import app.settings.Language
import com.elroria.app.data.ExpenseComment
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import app.settings.LocalizedString
import app.settings.stringResource
import app.support.CurrencyConverter
import app.ui.ItemTextStyles
import com.elroria.app.data.GroupMember

internal val markSettledLabel = LocalizedString("סימון כמוחזר", "Mark as settled")

/** One counterparty's card of the balances: the lines that make up the debt, its total and, when [isOwed] (the user is owed), a button to settle it. */
@Composable
internal fun PriceBreakdownCard(
    items: List<BreakdownItem>,
    isOwed: Boolean,
    onMarkSettled: () -> Unit,
    member: GroupMember?,
    name: String,
    total: Double,
    currency: String,
) {
    // Each breakdown line is drawn first by renderComment with the card's currency, so the row
    // with the name and total sits below the lines it adds up.
    for (item in items) renderComment(item, currency)
    Row(Modifier.fillMaxWidth()) {
        Text(name, Modifier.weight(1f), style = ItemTextStyles.body.copy(fontWeight = FontWeight.SemiBold))
        Text(CurrencyConverter.formatCurrency(currency, total), style = ItemTextStyles.body.copy(fontWeight = FontWeight.SemiBold))
    }
    // Only the owed side gets the settle button. For a debt the user owes, the card ends at the
    // total.
    if (isOwed) TextButton(onClick = onMarkSettled) { Text(stringResource(markSettledLabel)) }
}

/** A participant's part of [total] in [mode]: equal among [count], typed as an amount or a percent, or by shares. */
internal fun shareFor(
    total: Double, count: Int, mode: MutableState<SplitMode>, selectedIds: MutableState<Set<String>>,
    percentInputs: MutableState<Map<String, String>>, amountInputs: MutableState<Map<String, String>>,
    weights: MutableState<Map<String, Int>>, id: String,
): Double = when (mode.value) {
    // EQUAL ignores the typed maps and divides by count: 90 among 3 gives 30. A count of zero or
    // less gives 0 rather than a division by zero.
    SplitMode.EQUAL -> if (count <= 0) 0.0 else total / count
    // AMOUNTS takes the typed amount as the part itself, not scaled by total. When id has no entry
    // or parseAmount yields null, the part is 0.
    SplitMode.AMOUNTS -> CurrencyConverter.parseAmount(amountInputs.value[id] ?: "") ?: 0.0
    // PERCENTS scales total by the typed percent: total 200 with "25" gives 200 * 25 / 100 = 50. A
    // missing or unparsed percent gives 0.
    SplitMode.PERCENTS -> total * (CurrencyConverter.parseAmount(percentInputs.value[id] ?: "") ?: 0.0) / 100.0
    SplitMode.SHARES -> {
        // Units are summed over the selected ids only. Each weight is clamped at 0 and defaults to
        // 1 when none is stored, the same default the stepper in ShowCheckboxDialog shows.
        // Example: weights a=2, b unset and c=1 give 4 units.
        val units = selectedIds.value.sumOf { maxOf(0, weights.value[it] ?: 1) }
        // Continuing the example, a's part of 100 is 100 * 2 / 4 = 50. With no units (nobody
        // selected, or every weight 0) the part is 0 rather than a division by zero.
        if (units <= 0) 0.0 else total * maxOf(0, weights.value[id] ?: 1) / units
    }
}

/** What payer [id] paid of [total]: all of it when alone, else the amount typed for them. */
internal fun shareAmountFor(total: Double, payerIds: MutableState<Set<String>>, paidInputs: MutableState<Map<String, String>>, id: String): Double =
    if (payerIds.value.size == 1) total else CurrencyConverter.parseAmount(paidInputs.value[id] ?: "") ?: 0.0

/** One comment of renderComments, drawn as the first commit's [BalanceComponents.CommentBubble]. */
@Composable
internal fun showComment(comment: ExpenseComment, own: Boolean, language: Language) = BalanceComponents.CommentBubble(comment, own, language)

/** [text] in [color], [size] big on a line [lineHeight] high. */
@Composable
internal fun ColoredText(text: String, color: Color, size: TextUnit, lineHeight: TextUnit, modifier: Modifier?) {
    // A null modifier falls back to the empty Modifier, so callers may pass null.
    Text(text, modifier ?: Modifier, color = color, fontSize = size, lineHeight = lineHeight)
}

/** Which expenses the list shows. */
enum class ExpenseFilter { ALL, PERSONAL, GROUP }

/** The wallet tab's sections, of which one at a time is open. */
enum class FinanceSection { OWED, OWE, EXPENSES }

/** What a spending row's check box does. */
internal interface ExpenseRowActions {
    /**
     * PendingChangesContent implements this by opening the personal expense whose id matches the
     * row's id.
     */
    fun onToggle(row: PaidRow)
}

internal val labelText = LocalizedString("תגיות", "Tags")

/** A paid row: its title and date, its amount, and, for a personal one, a tap that edits it. */
@Composable
internal fun PaidRowContent(row: PaidRow, language: Language, actions: ExpenseRowActions?, personalExpenses: List<PersonalExpense>, onEditPersonal: (PaidRow) -> Unit) {
    // The click handler is added only for personal rows. Group rows are not clickable here.
    Row(Modifier.fillMaxWidth().then(if (row.isPersonal) Modifier.clickable { onEditPersonal(row) } else Modifier), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(row.title, style = ItemTextStyles.title)
            // The date line is left out when formatDate returns a blank string, so a row without a
            // usable date takes a single line.
            formatDate(row.dateISO, language).takeIf { it.isNotBlank() }?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.caption) }
        }
        Text(CurrencyConverter.formatCurrency(row.currency, row.amount), style = ItemTextStyles.amount)
    }
}

/** One tile of the balance card: its label, its amount in [color], lit while its section is open ([selected]); a tap opens or closes it. */
@Composable
internal fun BalanceTile(label: String, value: String, color: Color, modifier: Modifier, onTap: () -> Unit, selected: Boolean = false) {
    // Modifier order matters here. Because clickable and background come before padding, both the
    // tap area and the selected tint (white at 12% alpha) cover the padded space around the two
    // texts.
    Column(modifier.clickable(onClick = onTap).background(if (selected) Color.White.copy(alpha = 0.12f) else Color.Transparent).padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = Color.White, style = ItemTextStyles.caption)
        Text(value, color = color, style = ItemTextStyles.amount)
    }
}

/**
 * A thin vertical rule, 36 dp high and white at 20% alpha, placed between two balance tiles.
 */
@Composable
internal fun TileDivider() {
    Box(Modifier.width(0.5.dp).height(36.dp).background(Color.White.copy(alpha = 0.2f)))
}

/**
 * A full-width hairline rule between the rows of the balance card.
 */
@Composable
internal fun RowDivider() {
    HorizontalDivider(thickness = 0.5.dp, color = Color.White.copy(alpha = 0.16f))
}

/** A row of the balance card: [icon], [title] and [value], and a chevron to open it. */
@Composable
internal fun WalletChevronRow(icon: ImageVector, title: String, value: String, onTap: () -> Unit) {
    // The whole row, padding included, takes the tap, because clickable comes before padding.
    Row(Modifier.fillMaxWidth().clickable(onClick = onTap).padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // Both icons have a null content description, so accessibility services read only the
        // title and the value.
        Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
        Text(title, Modifier.weight(1f).padding(horizontal = 8.dp), color = Color.White, style = ItemTextStyles.body)
        Text(value, color = Color.White, style = ItemTextStyles.amount)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.White)
    }
}

internal val noExpensesYetLabel = LocalizedString("אין הוצאות עדיין", "No expenses yet")

@Composable
internal fun FinanceEmptyState() {
    Text(stringResource(noExpensesYetLabel), Modifier.padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.body)
}

internal val whoPaidLabel = LocalizedString("מי שילם", "Who paid")

/**
 * The split dialog's body: the mode, each participant with the input of that mode (an amount, a
 * percent or a stepper of shares), what is left to allocate, then the payers, and save.
 */
@Composable
internal fun ShowCheckboxDialog(
    title: String, total: Double, assigned: Double, currency: String, currencySymbol: String,
    validSplit: Boolean, canSave: Boolean, splitMode: SplitMode, participants: List<SplitParty>,
    selectedTags: Set<String>, amountsSplit: Map<String, String>, percentsSplit: Map<String, String>,
    sharesSplit: Map<String, Int>, onIncludeAllToggle: (Boolean) -> Unit,
    onParticipantSelectedChange: (String, Boolean) -> Unit, onModeChange: (SplitMode) -> Unit,
    onAmountChange: (String, String) -> Unit, onPercentChange: (String, String) -> Unit,
    onShareChange: (String, Int) -> Unit, payerTags: Set<String>, payerAmounts: Map<String, String>,
    assignedPaid: Double, validPaid: Boolean, onPayerParticipantChange: (String, Boolean) -> Unit,
    onPayerAmountChange: (String, String) -> Unit, onConfirm: () -> Unit, onDismiss: () -> Unit,
) {
    Text(title, style = ItemTextStyles.sectionTitle)
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Each SplitMode is paired with its label. A tap only reports the mode through
        // onModeChange, and the chip shows as selected once the caller passes that mode back as
        // splitMode.
        listOf(SplitMode.EQUAL to equalSplit, SplitMode.AMOUNTS to AmountsLabel, SplitMode.PERCENTS to PercentsLabel, SplitMode.SHARES to SharesLabel)
            .forEach { (mode, label) -> FilterChip(splitMode == mode, { onModeChange(mode) }, { Text(stringResource(label)) }) }
    }
    // The "include all" box is checked when the counts match, and a tap asks for the opposite
    // state. With 2 of 3 selected it passes true; with all 3 selected it passes false. It compares
    // sizes, not the tags themselves.
    CheckboxRow(selectedTags.size == participants.size, { onIncludeAllToggle(selectedTags.size != participants.size) }) {
        Text(stringResource(SplitBetweenLabel), style = ItemTextStyles.label)
    }
    participants.forEach { p ->
        val selected = p.tag in selectedTags
        CheckboxRow(selected, { onParticipantSelectedChange(p.tag, !selected) }) {
            Text(p.name, Modifier.padding(end = 8.dp))
            // Inputs appear only for selected participants. An unselected participant shows just
            // the name and the checkbox.
            if (selected) when (splitMode) {
                // The equal share is shown live: 100 among 4 selected shows 25. The guard against
                // an empty set avoids a division by zero.
                SplitMode.EQUAL -> Text(CurrencyConverter.formatCurrency(currency, if (selectedTags.isEmpty()) 0.0 else total / selectedTags.size))
                // Every typed value goes through sanitizeAmountInput before the callback, so the
                // maps hold only sanitized text, which shareFor later parses.
                SplitMode.AMOUNTS -> LtrTextField(amountsSplit[p.tag] ?: "") { onAmountChange(p.tag, sanitizeAmountInput(it)) }
                SplitMode.PERCENTS -> LtrTextField(percentsSplit[p.tag] ?: "") { onPercentChange(p.tag, sanitizeAmountInput(it)) }
                // The stepper starts at 1 for a participant with no stored weight, which matches
                // the default weight in shareFor.
                SplitMode.SHARES -> BalanceComponents.QuantityStepper(sharesSplit[p.tag] ?: 1) { onShareChange(p.tag, it) }
            }
        }
    }
    // Shows the split's balance: the total set against what the inputs assign so far.
    BalanceText(total, assigned, false, currency)
    Text(stringResource(whoPaidLabel), style = ItemTextStyles.label)
    Text(stringResource(multiplePayersHint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.caption)
    participants.forEach { p ->
        val paying = p.tag in payerTags
        CheckboxRow(paying, { onPayerParticipantChange(p.tag, !paying) }) {
            Text(p.name, Modifier.padding(end = 8.dp))
            // An amount field appears only when there are two or more payers. With a single payer,
            // shareAmountFor counts that payer as paying the whole total, so nothing needs typing.
            if (paying && payerTags.size > 1) LtrTextField(payerAmounts[p.tag] ?: "") { onPayerAmountChange(p.tag, sanitizeAmountInput(it)) }
        }
    }
    // The paid balance likewise appears only when there are several payers.
    if (payerTags.size > 1) BalanceText(total, assignedPaid, false, currency)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        TextButton(onClick = onDismiss) { Text(stringResource(StringResources.cancel)) }
        // onConfirm runs before onDismiss, so the confirmation acts while the dialog's state is
        // still in place. The button stays disabled while canSave is false.
        TextButton(onClick = { onConfirm(); onDismiss() }, enabled = canSave) { Text(stringResource(StringResources.save)) }
    }
}

internal val titleLabel = LocalizedString("כותרת", "Title")
internal val currencyLabel = LocalizedString("מטבע", "Currency")
internal val participantsLabel = LocalizedString("משתתפים", "Participants")
internal val splitLabel = LocalizedString("חלוקה", "Split")
internal val galleryLabel = LocalizedString("גלריה", "Gallery")
internal val filesLabel = LocalizedString("קובץ", "File")

/**
 * The expense form: group or personal, title, amount and currency; for a group expense who takes
 * part and who paid, and the split; tags, the receipt (camera, gallery or a file), and save.
 */
@Composable
internal fun ExpenseFormContent(
    canUseGroup: Boolean, isGroupExpense: Boolean, userId: String?, amount: Double, paidTotal: Double,
    paymentsValid: Boolean, participantCount: Int, tagSuggestions: List<String>, group: Group?, canSave: Boolean,
    scope: CoroutineScope, mode: MutableState<String>, settings: SettingsRepository, title: MutableState<String>,
    amountText: MutableState<String>, splitDraft: MutableState<SplitResult?>, splitConfirmed: MutableState<Boolean>,
    payers: MutableState<Set<String>>, payerAmounts: MutableState<Map<String, String>>, currency: MutableState<String>,
    splitEdited: MutableState<Boolean>, members: State<List<GroupMember>>, guests: State<List<Guest>>,
    extraNames: MutableState<List<String>>, payerKey: MutableState<String?>, selectedMembers: MutableState<Set<String>>,
    selectedGuests: MutableState<Set<String>>, newName: MutableState<String>, showAddName: MutableState<Boolean>,
    isSplitDialogOpen: MutableState<Boolean>, document: MutableState<CapturedDocument?>, attachmentUrl: MutableState<String?>,
    previewUrl: MutableState<String?>, showAttachmentOptions: MutableState<Boolean>, context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>, pendingPhotoUri: MutableState<Uri?>,
    documentPicker: ManagedActivityResultLauncher<Array<String>, Uri?>, imagePicker: ManagedActivityResultLauncher<String, Uri?>,
    categories: State<*>, attachmentError: MutableState<String?>, tags: MutableState<List<String>>, saveState: State<String?>,
    editExpense: PersonalExpense?, viewModel: ExpenseViewModel, isUploading: MutableState<Boolean>,
    repository: ExpenseRepository, onClose: () -> Unit,
) {
    // The group/personal switch appears only when canUseGroup is true. The chips write the plain
    // strings "group" or "personal" into mode.
    if (canUseGroup) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        FilterChip(isGroupExpense, { mode.value = "group" }, { Text(stringResource(groupLabel)) })
        FilterChip(!isGroupExpense, { mode.value = "personal" }, { Text(stringResource(StringResources.Personal)) })
    }
    OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(titleLabel)) }, singleLine = true)
    // The amount text is sanitized on every keystroke. The parsed value comes into this composable
    // separately, as amount.
    OutlinedTextField(amountText.value, { amountText.value = sanitizeAmountInput(it) }, Modifier.fillMaxWidth(),
        label = { Text(stringResource(StringResources.amount)) }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
    // The menu's open flag is local to this composable. Choosing a code sets currency and closes
    // the menu in the same tap.
    var currencyOpen by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { currencyOpen = true }) { Text(stringResource(currencyLabel) + ": " + currency.value) }
        DropdownMenu(currencyOpen, { currencyOpen = false }) {
            CurrencyCodes.currencies.forEach { code ->
                DropdownMenuItem(text = { Text(code) }, onClick = { currency.value = code; currencyOpen = false })
            }
        }
    }
    if (isGroupExpense) {
        Text(stringResource(participantsLabel), style = ItemTextStyles.label)
        // buildMemberItems merges the members, the guests and the names added in this form into
        // one list of tagged people.
        val people = buildMemberItems(members.value, guests.value, extraNames.value)
        people.forEach { person ->
            val state = when { person.tag.startsWith("g:") -> selectedGuests; person.tag.startsWith("u:") -> selectedMembers; else -> null }
            // The stored key drops the prefix: "u:42" is kept as "42" in selectedMembers.
            val key = person.tag.substringAfter(':')
            val checked = state?.value?.contains(key) ?: true
            CheckboxRow(checked, { if (state != null) state.value = if (checked) state.value - key else state.value + key }) {
                // Payers are matched by the full tag, prefix included, unlike the selection sets,
                // which hold bare keys.
                Text(person.name + if (person.tag in payers.value) " · " + stringResource(whoPaidLabel) else "")
            }
        }
        TextButton(onClick = { showAddName.value = true }) { Text(stringResource(AppStrings.addParticipant)) }
        // Opening the split needs an amount above 0 and at least one participant, because the
        // split divides the amount among the participants.
        TextButton(onClick = { isSplitDialogOpen.value = true }, enabled = amount > 0.0 && participantCount > 0) {
            // When there is no draft, or the draft's mode is EQUAL, the button shows the equal
            // label. Any other mode shows the custom label.
            Text(stringResource(splitLabel) + ": " + stringResource(if (splitDraft.value?.mode?.let { it != SplitMode.EQUAL } == true) customSplit2 else equalSplit))
        }
        // When the payers' amounts don't add up, their total is shown against the expense amount.
        if (!paymentsValid) BalanceText(amount, paidTotal, false, currency.value)
    }
    // The tags field is rebuilt from the list on each change. The text is split at commas, each
    // piece is trimmed and empty pieces are dropped, so "food, , taxi" becomes food and taxi and
    // is shown again as "food, taxi".
    OutlinedTextField(tags.value.joinToString(", "), { text -> tags.value = text.split(',').map(String::trim).filter(String::isNotEmpty) },
        Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.tags)) },
        supportingText = { if (tagSuggestions.isNotEmpty()) Text(tagSuggestions.joinToString(", ")) })
    Text(stringResource(StringResources.attachReceipt), style = ItemTextStyles.label)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The camera button creates a cache file named by the current time and gets a FileProvider
        // URI for it. The URI is stored in pendingPhotoUri before the launch, so onPhotoTaken
        // knows where the camera wrote.
        TextButton(onClick = {
            val file = java.io.File(context.cacheDir, "receipt-" + System.currentTimeMillis() + ".jpg")
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            pendingPhotoUri.value = uri
            cameraLauncher.launch(uri)
        }) { Text(stringResource(StringResources.camera)) }
        TextButton(onClick = { imagePicker.launch("image/*") }) { Text(stringResource(galleryLabel)) }
        TextButton(onClick = { documentPicker.launch(arrayOf("*/*")) }) { Text(stringResource(filesLabel)) }
    }
    // The attached document's name is shown, followed by any error from attaching and any error
    // from the last save.
    document.value?.let { Text(it.name, style = ItemTextStyles.caption) }
    attachmentError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    saveState.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    // SaveExpenseAction receives most of the form's MutableState holders themselves, together with
    // the parsed amount and the group as they stand at this composition.
    Button(
        onClick = SaveExpenseAction(
            scope, editExpense, viewModel, amount, isGroupExpense, settings, group?.id, document, isUploading, repository,
            group, attachmentUrl, title, currency, tags, onClose, selectedMembers, selectedGuests, extraNames, splitDraft,
            payers, members, guests, amountText, payerAmounts, payerKey,
        ),
        enabled = canSave,
        modifier = Modifier.fillMaxWidth(),
    ) { Text(stringResource(StringResources.save)) }
    // Delete appears only when editing a personal expense. A success closes the form. On failure,
    // the exception's message, or its text when there is no message, shows in the attachment error
    // line.
    if (editExpense != null) TextButton(onClick = { scope.launch { runCatching { repository.deletePersonalExpense(editExpense.id) }.onSuccess { onClose() }.onFailure { attachmentError.value = it.message ?: it.toString() } } }) {
        Text(stringResource(StringResources.deleteExpense), color = MaterialTheme.colorScheme.error)
    }
}

// The amount dialog's texts.
internal val okClose: String @Composable get() = stringResource(StringResources.save)
/**
 * Like okClose, these are composable getters, so they can be read only during composition.
 */
internal val cancel: String @Composable get() = stringResource(StringResources.cancel)
internal val amountDialogTitle: String @Composable get() = stringResource(StringResources.amount)
internal val noReceiptsText = LocalizedString("אין עדיין קבלות.", "No receipts yet.")

/** A split or payer selection the form saved, by participant. */
class SavedSelection(val items: List<Entry>) {
    // One participant of a saved selection, by id.
    class Entry(val id: String)
}

/** The keys held in [a], [b] and [c], together. */
internal fun selectedIds(a: MutableState<*>, b: MutableState<*>, c: MutableState<*>): Set<String> =
    listOf(a.value, b.value, c.value).flatMap { (it as? Collection<*>).orEmpty() }.map { it.toString() }.toSet()

/** What an upload is for. */
enum class UploadKind { ATTACHMENT, RECEIPT }

/** Uploads [bytes] as a receipt of the expense [expenseId]; [onDone] hears whether it worked. */
internal fun ExpenseViewModel.upload(expenseId: String, bytes: ByteArray, name: String, mime: String?, kind: UploadKind, onDone: (Boolean) -> Unit) {
    // attachReceipt runs in the view model's scope, and its Boolean result is passed straight to
    // onDone.
    viewModelScope.launch { onDone(attachReceipt(expenseId, bytes, mime)) }
}

/** The offline notice above the wallet. */
@Composable
internal fun showOfflineBanner() = BalanceCard()

/** [icon] and [text] on one line. */
@Composable
internal fun showInfoRow(icon: ImageVector, text: String) {
    // The icon has no content description, so only the text is read aloud.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
        Text(text, Modifier.padding(start = 8.dp), style = ItemTextStyles.caption)
    }
}

internal val failedItemsFormat = LocalizedString("%d שינויים לא נשלחו · לנסות שוב", "%d changes not sent · try again")

@Composable
internal fun FailedItemsLabel(failedItems: List<String>) {
    // The count fills the format's %d, so three failed items read "3 changes not sent · try
    // again".
    Text(stringResourceFormat(failedItemsFormat, failedItems.size))
}

/** "Try again": sends again the wallet's changes that the backend refused; those it now takes leave the list. */
internal fun AppStateStore.retryFailed() {
    // The retry is launched in the device's own scope, not in a composition's scope.
    device.scope.launch { device.retryFailed() }
}

/** The button that opens the expense form when there are no expenses yet. */
@Composable
internal fun NewExpenseButton(onCreateExpense: () -> Unit) {
    Button(onClick = onCreateExpense, modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) { Text(stringResource(newExpense)) }
}

/** The receipt files kept on this device for offline use, by expense id. */
internal class ReceiptStore(val receipts: StateFlow<Map<String, List<String>>>)

/**
 * Null when the repository has no offline cache, because kept is then null.
 */
internal val ExpenseRepository.receiptStore: ReceiptStore? get() = kept?.store

/** The settings that hold the display currency, which the wallet follows. */
internal val AppContainer.localeStore: SettingsRepository get() = settings

/** Follows the display currency chosen in the account settings (as the balance widget does): the balances and spending load again in it. */
internal suspend fun ExpenseViewModel.observeLocale(store: SettingsRepository): Unit = store.ilsReadView.collect { code ->
    val shown = displayCurrency.value ?: repository.defaultCurrency()
    // The new code is stored before the refresh, so the refresh loads in that currency. shown is
    // the previous code, or the repository default when none was set.
    displayCurrency.value = code
    // With shown "ILS", an emitted "USD" triggers a reload. Emitting the same code again only
    // stores it, with no reload.
    if (code != shown) refresh()
}

/** The wallet's name for a picked receipt file. */
typealias PickedAttachment = CapturedDocument

/** The people of [participants] that are guests. */
private fun guestsOf(participants: List<ExpenseParticipant>): List<Guest> =
    participants.filter { it.type == "guest" && it.guestId != null }.map { Guest(it.guestId!!, it.guestName ?: it.displayName.orEmpty()) }

/** Who owes the user, each with what makes up the debt and a button to record a repayment. */
@Composable
internal fun OwedSection(
    response: BalancesResponse, expenses: List<Expense>, userId: String, youLabel: String, guestLabel: String, currency: String,
    participants: List<ExpenseParticipant>, members: List<GroupMember>, settlements: List<Settlement>, rates: Map<String, Double>,
    onSettle: (SettlementTarget) -> Unit,
) = Column(Modifier.padding(horizontal = 16.dp)) {
    // true selects the owed side. The trailing lambda supplies each party's settle control.
    BalanceComponents.balanceRows(true, null, response, expenses, settlements, members, guestsOf(participants), userId, youLabel, guestLabel, currency, rates) { party ->
        val debt = response.debts.firstOrNull { it.from.id == party.id }
        // The settlement is labelled with the party's name, or with its id when there is no name.
        SettlementSubmitter(onSettle, party, party.name ?: party.id, debt?.amountDisplay ?: 0.0).invoke()
    }
}

/** Whom the user owes, each with what makes up the debt. */
@Composable
internal fun OweSection(
    response: BalancesResponse, expenses: List<Expense>, userId: String, youLabel: String, guestLabel: String, currency: String,
    participants: List<ExpenseParticipant>, members: List<GroupMember>, settlements: List<Settlement>, rates: Map<String, Double>,
) = Column(Modifier.padding(horizontal = 16.dp)) {
    // These are the same rows with false for the owing side and an empty action, so no settle
    // control appears.
    BalanceComponents.balanceRows(false, null, response, expenses, settlements, members, guestsOf(participants), userId, youLabel, guestLabel, currency, rates) {}
}

/**
 * The wallet tab's expense list: the group's and the user's personal expenses; a group row opens
 * its detail, a personal one its form; the tags are saved on the expense.
 */
@Composable
internal fun ExpensesSection(
    device: ExpenseRepository, group: Group?, expenses: List<Expense>, personal: List<PersonalExpense>, currency: String,
    userId: String, youLabel: String, guestLabel: String, controller: AppStateStore, rates: Map<String, Double>,
    members: List<GroupMember>, settlements: List<Settlement>, pendingEdits: Set<String>, receipts: Map<String, List<String>>,
    onEditPersonal: (PersonalExpense) -> Unit, viewModel: ExpenseViewModel, onOpenSpending: () -> Unit,
) {
    // Participants are collected as state, so the list redraws when they change.
    val participants by viewModel.participants.collectAsState()
    // The receipt file ids of every expense are flattened into one set before being passed on.
    // Group rows open the detail sheet with their id, and the create action opens an empty expense
    // sheet.
    ExpensesContent(
        group, group?.name, expenses, personal, currency, rates, participants, guestsOf(participants), userId, youLabel, guestLabel,
        pendingEdits, receipts.values.flatten().toSet(),
        { id -> controller.updateOptions(SheetKey.EXPENSE_DETAIL, mapOf("id" to id)) },
        onEditPersonal, Modifier, onOpenSpending,
        { controller.updateOptions(SheetKey.EXPENSE_CREATE, emptyMap<String, Any>()) },
        TagUpdateAction(viewModel, 0),
        TagUpdateAction(viewModel, 1),
    )
    // Deleted expenses are listed below the main list, each with a restore button. Nothing is
    // drawn while there are none.
    val deleted by viewModel.deletedExpenses.collectAsState()
    if (deleted.isNotEmpty()) Column(Modifier.padding(horizontal = 16.dp)) {
        SectionTitle(stringResource(deletedExpensesTitle))
        deleted.forEach { e ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(e.title, Modifier.weight(1f), style = ItemTextStyles.body)
                TextButton(onClick = { viewModel.restoreExpense(e.id) }) { Text(stringResource(restoreLabel)) }
            }
        }
    }
}

internal val budgetTitle = LocalizedString("תקציב הטיול", "Trip budget")
internal val clearBudgetLabel = LocalizedString("ביטול התקציב", "Remove budget")

/** The budget form: the amount in [currency], save, and, when there is one, clear. */
@Composable
internal fun showBudgetEditor(budget: Double?, currency: String, saving: Boolean, onSave: (Double) -> Unit, onClear: () -> Unit, onDismiss: () -> Unit) {
    // remember has no key, so the input starts from the budget when the editor first appears, and
    // a later change of budget does not reset what was typed. With no budget the field starts
    // empty.
    var input by remember { mutableStateOf(budget?.let { CurrencyConverter.formatPlain(it) } ?: "") }
    // parsed is null when parseAmount can't read the input. Save needs a value above 0 and no save
    // in progress.
    val parsed = CurrencyConverter.parseAmount(input)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { parsed?.let(onSave) }, enabled = parsed != null && parsed > 0 && !saving) { Text(stringResource(StringResources.save)) } },
        dismissButton = {
            Row {
                // Clear is offered only when a budget exists, and it is disabled while a save
                // runs.
                if (budget != null) TextButton(onClick = onClear, enabled = !saving) { Text(stringResource(clearBudgetLabel)) }
                TextButton(onClick = onDismiss) { Text(stringResource(StringResources.cancel)) }
            }
        },
        title = { Text(stringResource(budgetTitle)) },
        text = { OutlinedTextField(input, { input = sanitizeAmountInput(it) }, label = { Text(currency) }, singleLine = true) },
    )
}

/** The spending sheet: what the user paid, with the rows and the settlements still waiting to be sent; a personal row (or its box) opens its form. */
@Composable
internal fun PendingChangesContent(
    spending: MySpending?, personal: List<PersonalExpense>, expenses: List<Expense>, userId: String,
    queuedSettlements: List<Settlement>, pendingEdits: Set<String>, viewModel: ExpenseViewModel, onOpenPersonal: (PersonalExpense) -> Unit,
) {
    val details by viewModel.expenseDetails.collectAsState()
    // The actions object is remembered against personal and onOpenPersonal, so it is rebuilt when
    // either changes and always searches the current list.
    val actions = remember(personal, onOpenPersonal) {
        object : ExpenseRowActions { override fun onToggle(row: PaidRow) { personal.firstOrNull { it.id == row.id }?.let(onOpenPersonal) } }
    }
    // The lists are passed as new ArrayList copies. The same actions object serves both as the row
    // actions and, through a method reference, as the toggle callback.
    SpendingDetails(spending, ArrayList(personal), ArrayList(expenses), details, userId, pendingEdits, actions, actions::onToggle)
    if (queuedSettlements.isNotEmpty()) Column(Modifier.padding(horizontal = 16.dp)) {
        // Participants are collected only when some settlements are queued.
        val participants by viewModel.participants.collectAsState()
        SectionTitle(stringResource(StringResources.pendingChangesLabel))
        queuedSettlements.forEach { s ->
            val from = participants.firstOrNull { p -> if (s.from.type == "guest") p.guestId == s.from.guestId else p.userId == s.from.userId }
            // The name falls back from displayName to guestName and then to an empty string when
            // no participant matches.
            PaidLine(from?.displayName ?: from?.guestName.orEmpty(), CurrencyConverter.formatCurrency(s.currency, s.amount))
        }
    }
}

/** A personal expense's form, to edit it. */
@Composable
internal fun PersonalExpenseDetails(controller: AppStateStore, expense: PersonalExpense, onClose: () -> Unit) =
    SheetForm { ExpenseSplitScreen(controller, "personal", editExpense = expense, onClose = onClose) }

/** The expense form in a sheet that scrolls: bounded to the screen's height, since the form scrolls itself. */
@Composable
private fun SheetForm(form: @Composable () -> Unit) = Box(Modifier.heightIn(max = LocalConfiguration.current.screenHeightDp.dp)) { form() }

/** The expense form for a new group expense with the picked receipt attached. */
@Composable
internal fun NewExpenseFromReceipt(controller: AppStateStore, receipt: PickedAttachment, state: MutableState<PickedAttachment?>) =
    SheetForm { ExpenseSplitScreen(controller, "group", initialDocument = receipt, onClose = { state.value = null }) }

internal val openFileLabel = LocalizedString("פתיחה", "Open")

/** A receipt or attachment file [fileId] of [title]: opens it, from the copy kept on this device when there is one, in the app that shows its type. */
@Composable
internal fun ReceiptViewer(repository: ExpenseRepository, fileId: String, title: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // openError holds the last failure, so the dialog can show it and stay open.
    var openError by remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    // The kept copy is used only when a cache exists and reports the file as
                    // cached. If findFile still returns null, the code falls through to the
                    // download path.
                    val kept = repository.offlineCache?.takeIf { it.isCached(fileId) }?.findFile(fileId)
                    // The MIME type for the share is guessed from the kept file's name.
                    if (kept != null) AttachmentUtils.shareFile(context, kept, java.net.URLConnection.guessContentTypeFromName(kept.name))
                    else {
                        // A failed URL fetch stores its message and ends the coroutine, so the
                        // dialog stays open.
                        val url = runCatching { repository.fetchDownloadUrl(fileId) }.getOrElse { openError = it.message ?: it.toString(); return@launch }
                        // If startActivity throws, for example because no app handles the URL, the
                        // message is shown and the coroutine ends without closing the dialog.
                        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                            .onFailure { openError = it.message ?: it.toString(); return@launch }
                    }
                    // This is reached only after the file has been shared or opened, so the dialog
                    // closes only on success.
                    onDismiss()
                }
            }) { Text(stringResource(openFileLabel)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(StringResources.cancel)) } },
        title = { Text(title) },
        text = {
            Column {
                Text(stringResource(StringResources.receipt))
                openError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
    )
}

/**
 * Opens the viewer with the repository of the app's container, reached by casting the application
 * context to CrewApp.
 */
@Composable
internal fun ReceiptDialog(group: Group?, fileId: String, title: String, onDismiss: () -> Unit) =
    ReceiptViewer((LocalContext.current.applicationContext as CrewApp).container.repository, fileId, title, onDismiss)

@Composable
internal fun AttachmentPreviewDialog(repository: ExpenseRepository, fileId: String, title: String, onDismiss: () -> Unit) =
    ReceiptViewer(repository, fileId, title, onDismiss)

/** Reads the file at [uri] (its name and type too), or null when it can't be read. */
private suspend fun readDocument(context: Context, uri: Uri): CapturedDocument? =
    withContext(Dispatchers.IO, ReadDocumentMetadata(context, uri, null) as suspend CoroutineScope.() -> CapturedDocument?)

/** A picked receipt for the form: read, checked against the size limit, then attached. */
internal fun onAttachmentPicked(
    scope: CoroutineScope, context: Context, tooLargeMessage: String, error: MutableState<String?>,
    document: MutableState<CapturedDocument?>, attachmentUrl: MutableState<String?>, uri: Uri?, fromFiles: Boolean,
) {
    // A null uri, which the pickers return when cancelled, attaches nothing.
    if (uri == null) return
    // readDocument reads on the IO dispatcher. attachDocument then applies the size limit and sets
    // either the document or the error.
    scope.launch { attachDocument(tooLargeMessage, error, document, attachmentUrl, readDocument(context, uri)) }
}

/** The photo the camera saved at [photoUri], attached like a picked file. */
internal fun onPhotoTaken(
    scope: CoroutineScope, photoUri: MutableState<Uri?>, context: Context, tooLargeMessage: String, error: MutableState<String?>,
    document: MutableState<CapturedDocument?>, attachmentUrl: MutableState<String?>, saved: Boolean,
) {
    // This is the URI stored before the camera was launched.
    val uri = photoUri.value
    // A photo is attached only when the camera reports it saved and a pending URI exists.
    if (saved && uri != null) onAttachmentPicked(scope, context, tooLargeMessage, error, document, attachmentUrl, uri, false)
}

/** A receipt picked in the receipts sheet: read and checked against the size limit. */
internal fun importReceipt(scope: CoroutineScope, context: Context, uri: Uri, tooLargeMessage: String, error: MutableState<String?>, picked: MutableState<PickedAttachment?>) {
    // A fresh state receives the attachment URL, because this sheet only tracks the picked
    // document.
    scope.launch { attachDocument(tooLargeMessage, error, picked, mutableStateOf<String?>(null), readDocument(context, uri)) }
}

/** The receipts sheet's add menu: the camera, the gallery or a file. */
@Composable
internal fun AddReceiptMenuItems(
    context: Context, cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>, expanded: MutableState<Boolean>, cameraUri: MutableState<Uri?>,
    documentLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>, galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
) {
    // Each item closes the menu before launching its camera or picker. The camera item, like the
    // form's button, stores its time-named cache file URI before the launch.
    DropdownMenuItem(text = { Text(stringResource(StringResources.camera)) }, onClick = {
        expanded.value = false
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", java.io.File(context.cacheDir, "receipt-" + System.currentTimeMillis() + ".jpg"))
        cameraUri.value = uri
        cameraLauncher.launch(uri)
    })
    DropdownMenuItem(text = { Text(stringResource(galleryLabel)) }, onClick = { expanded.value = false; galleryLauncher.launch("image/*") })
    DropdownMenuItem(text = { Text(stringResource(filesLabel)) }, onClick = { expanded.value = false; documentLauncher.launch(arrayOf("*/*")) })
}

/** The receipt files kept on this device for offline use (the repository's [OfflineFileCache]) and those downloading, by file id with its folder there. */
internal class ReceiptCache(val files: OfflineFileCache, scope: CoroutineScope) {
    /**
     * Both maps start empty and stay hot in the given scope. Each id maps to its path under
     * files.dir: "r1" maps to the path of dir/r1.
     */
    val cachedFiles: StateFlow<Map<String, String>> = files.cachedIdsView.map(::folders).stateIn(scope, SharingStarted.Eagerly, emptyMap())
    /**
     * Null entries among the loading ids are dropped before mapping.
     */
    val pendingFiles: StateFlow<Map<String, String>> = files.loadingIdsView.map { folders(it.filterNotNull()) }.stateIn(scope, SharingStarted.Eagerly, emptyMap())
    private fun folders(ids: Collection<String>) = ids.associateWith { java.io.File(files.dir, it).path }
}

/** The wallet's views of the receipt files kept in a repository's [OfflineFileCache], made once for each repository. */
private class KeptReceipts(repository: ExpenseRepository, files: OfflineFileCache) {
    /**
     * ReceiptCache and the flows below all share the repository's scope, and they are created once
     * per repository through keptReceipts.
     */
    val cache = ReceiptCache(files, repository.scope)
    /**
     * For each group expense, the receipt ids are its list or, when that list is empty, its single
     * receiptFileId. Only ids in the kept set stay, and expenses left with none are dropped. Ids
     * [f1, f2] with only f2 kept map to [f2].
     */
    val store = ReceiptStore(combine(repository.groupExpenses, files.cachedIdsView) { byGroup, kept ->
        byGroup.values.flatten().associate { e -> e.id to e.receiptFileIds.ifEmpty { listOfNotNull(e.receiptFileId) }.filter { it in kept } }.filterValues { it.isNotEmpty() }
    }.stateIn(repository.scope, SharingStarted.Eagerly, emptyMap()))
    /**
     * FileCache receives just the ids of the two path maps, as lists, also started eagerly.
     */
    val fileCache = FileCache(cache.cachedFiles.map { it.keys.toList() }.stateIn(repository.scope, SharingStarted.Eagerly, emptyList()),
        cache.pendingFiles.map { it.keys.toList() }.stateIn(repository.scope, SharingStarted.Eagerly, emptyList()))
}

/**
 * Weak keys let an entry be collected once its repository is no longer strongly referenced
 * elsewhere.
 */
private val keptReceipts = java.util.WeakHashMap<ExpenseRepository, KeptReceipts>()

/**
 * A synchronized getOrPut creates one KeptReceipts per repository, so its eagerly started flows
 * are built only once even when read from several threads. The result is null when the repository
 * has no offline cache.
 */
private val ExpenseRepository.kept: KeptReceipts?
    get() = offlineCache?.let { files -> synchronized(keptReceipts) { keptReceipts.getOrPut(this) { KeptReceipts(this, files) } } }

internal val ExpenseRepository.receiptCache: ReceiptCache? get() = kept?.cache

/** The receipts of the group's expenses; a tap shows one. */
@Composable
internal fun ReceiptList(
    receipts: List<ReceiptItem>, language: Language, cache: ReceiptCache?, cachedFiles: State<Map<String, String>>,
    pendingFiles: State<Map<String, String>>, scope: CoroutineScope, repository: ExpenseRepository, shown: MutableState<ReceiptItem?>,
) {
    // Each row shows whether its file is kept or downloading. Its offline mark is active only when
    // a cache exists, and a tap on the row shows the receipt.
    receipts.forEach { r ->
        ExpenseRow(r, formatDate(r.expense.createdAt, language), r.fileId in cachedFiles.value, r.fileId in pendingFiles.value, cache != null, {
            // The mark drops a kept file, or downloads one to keep it.
            if (r.fileId in cachedFiles.value) cache?.files?.evict(r.fileId) else scope.launch { runCatching { repository.keepReceipt(r.fileId) } }
        }) { shown.value = r }
    }
}

internal val attachHereLabel = LocalizedString("צירוף", "Attach")

/** Attaches the picked receipt to one of [expenses], or starts a new expense with it. */
@Composable
internal fun AttachReceiptSheet(
    expenses: List<Expense>, saving: State<Boolean>, picked: PickedAttachment, pendingReceipt: MutableState<PickedAttachment?>,
    newExpenseReceipt: MutableState<PickedAttachment?>, viewModel: ExpenseViewModel, failedText: String, error: MutableState<String?>,
) {
    val scope = rememberCoroutineScope()
    Column(Modifier.padding(16.dp)) {
        // Rows cannot be tapped while saving is true.
        Text(stringResource(AttachToWhichExpense), style = ItemTextStyles.sectionTitle)
        expenses.forEach { e ->
            Row(Modifier.fillMaxWidth().clickable(enabled = !saving.value) {
                scope.launch {
                    // A successful attach clears the pending receipt. A failure leaves it in place
                    // and shows failedText.
                    if (viewModel.attachReceipt(e.id, picked.bytes, picked.mime)) pendingReceipt.value = null else error.value = failedText
                }
            }.padding(vertical = 8.dp)) {
                Text(e.title, Modifier.weight(1f))
                Text(CurrencyConverter.formatCurrency(e.currency, e.amount))
            }
        }
        // The receipt is handed to newExpenseReceipt before pendingReceipt is cleared, so it is
        // not lost between the two sheets.
        TextButton(onClick = { newExpenseReceipt.value = picked; pendingReceipt.value = null }) { Text(stringResource(createExpenseForReceiptLabel)) }
    }
}

/** Notes that the expense form opened, to add an expense or edit one. */
internal fun onEditorOpened(expense: PersonalExpense?) =
    AnalyticsHub.broadcastEvent(if (expense == null) "expense_form_opened" else "expense_edit_opened", emptyMap())

// The expense screen's names for what its content shows: the balances, the deleted expenses, the
// comments and their sending, the error of the last change, and the tags in use.
internal val ExpenseRepository.serverBalances: StateFlow<Map<String, BalancesResponse>> get() = balances
/**
 * These names differ from the flows they expose: localBalances returns the deleted expenses, and
 * isLoading returns whether a receipt is uploading.
 */
internal val ExpenseRepository.localBalances: StateFlow<Map<String, List<Expense>>> get() = deletedExpenses
internal val ExpenseRepository.isLoading: StateFlow<Boolean> get() = receiptUploading
/**
 * The view model's aliases: the comments keyed by expense id, whether a comment is sending, and
 * the last error message.
 */
internal val ExpenseViewModel.devices: StateFlow<Map<String, List<ExpenseComment>>> get() = commentsByExpense
internal val ExpenseViewModel.showContainer: StateFlow<Boolean> get() = isSending
internal val ExpenseViewModel.snackbarHostState: StateFlow<String?> get() = errorMessage

/** The tags the group's and the user's expenses carry, for suggestions. */
internal fun ExpenseRepository.labels(): List<String> =
    (groupExpenses.value.values.flatten().flatMap { it.tags } + personalExpenses.value.flatMap { it.tags }).distinct()

/** The group's receipt files kept on this device for offline use ([items]) and those downloading ([events]). */
internal class FileCache(val items: StateFlow<List<String>>, val events: StateFlow<List<String>>)

/**
 * Null when the repository has no offline cache.
 */
internal val ExpenseRepository.fileCache: FileCache? get() = kept?.fileCache

/** Loads the group's deleted expenses, of which the expense may be one. */
internal fun ExpenseViewModel.loadOffline(expenseId: String) {
    // Without a group id, nothing loads.
    val group = groupId ?: return
    // Only a success replaces deletedExpenses; after a failure the previous list stays.
    viewModelScope.launch { runCatching { repository.fetchDeletedExpenses(group) }.onSuccess { deletedExpenses.value = it } }
}

internal val paidByTitle = LocalizedString("שילם/ה", "Paid by")
internal val restoreLabel = LocalizedString("שחזור", "Restore")
internal val deletedExpenseNotice = LocalizedString("ההוצאה נמחקה", "This expense was deleted")
internal val deleteReasonLabel = LocalizedString("למה למחוק?", "Why delete it?")

/**
 * The expense's detail: its amount, who paid and each one's part, its receipts (add one from the
 * camera, the gallery or a file), its tags, the discussion, and delete; a deleted one shows restore.
 */
@Composable
internal fun ExpensesContent(
    detail: ExpenseDetail?, group: Group, id: String, userId: String?, youLabel: String, guestLabel: String,
    tagSuggestions: List<String>, deletedByGroup: Map<String, List<Expense>>, comments: Map<String, List<ExpenseComment>>,
    isLoading: Boolean, balances: Map<String, BalancesResponse>, viewModel: ExpenseViewModel, repository: ExpenseRepository,
    cache: FileCache?, items: List<String>, events: List<String>, deleting: Boolean, selectedReceipt: MutableState<String?>,
    attachFailedMessage: String, attachError: MutableState<String?>, isAttaching: MutableState<Boolean>, context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>, cameraUri: MutableState<Uri?>,
    documentLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>, galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    sending: Boolean, error: String?, remove: MutableState<Boolean>,
) {
    val language = LocalAppLanguage.current
    // The expense counts as deleted when its id appears in the group's deleted list.
    val deleted = deletedByGroup[group.id].orEmpty().firstOrNull { it.id == id }
    // When there is neither a detail nor a deleted entry, the error shows if there is one,
    // otherwise a spinner, and nothing else is drawn.
    if (detail == null && deleted == null) {
        if (error != null) Text(error, color = MaterialTheme.colorScheme.error) else CircularProgressIndicator()
        return
    }
    // When detail is null, deleted cannot be null here because of the check above, so the !!
    // holds.
    val title = detail?.title ?: deleted!!.title
    Text(title, style = ItemTextStyles.screenTitle)
    Text(CurrencyConverter.formatCurrency(detail?.currency ?: deleted!!.currency, detail?.amount ?: deleted!!.amount), style = ItemTextStyles.amount)
    // A deleted expense shows only its title, amount, the notice, restore and any error, then the
    // function returns.
    if (deleted != null) {
        Text(stringResource(deletedExpenseNotice), color = MaterialTheme.colorScheme.error)
        Button(onClick = { viewModel.restoreExpense(id) }) { Text(stringResource(restoreLabel)) }
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        return
    }
    // detail is non-null here: had it been null, deleted would have been non-null and the function
    // would already have returned.
    detail!!
    val members by repository.members.collectAsState()
    // nameOf names a guest by their name or guestLabel, and the current user as youLabel. A member
    // gets a non-blank displayName, else the given name, else the raw user id or an empty string.
    fun nameOf(type: String, userId0: String?, guestId: String?, name: String?): String =
        if (type == "guest") name ?: guestLabel else if (isCurrentUser(userId0, userId)) youLabel
        else members.firstOrNull { it.userId == userId0 }?.displayName?.takeIf { it.isNotBlank() } ?: name ?: userId0.orEmpty()
    SectionTitle(stringResource(paidByTitle))
    // Without a payers list, a single payer is built from payerGuestId or payerUserId and pays the
    // whole amount. The type is guest when payerGuestId is set.
    val payers = detail.payers.orEmpty().ifEmpty { listOf(ExpenseAmountParty(if (detail.payerGuestId != null) "guest" else "user", detail.payerUserId, detail.payerGuestId, null, detail.amount)) }
    payers.forEach { p -> PaidLine(nameOf(p.type, p.userId, p.guestId, p.name), CurrencyConverter.formatCurrency(detail.currency, p.amount)) }
    SectionTitle(stringResource(SplitBetweenLabel))
    // An Expense is built from the detail so shareOf can compute each participant's part from the
    // detail's participants, perHeadShare and splits.
    val expense = Expense(detail.id, group.id, detail.title, detail.amount, detail.currency, participants = detail.participants, perHeadShare = detail.perHeadShare, splits = detail.splits)
    detail.participants.forEach { p ->
        PaidLine(nameOf(p.type, p.userId, p.guestId, p.guestName ?: p.displayName), CurrencyConverter.formatCurrency(detail.currency, shareOf(expense, p)))
    }
    SectionTitle(stringResource(StringResources.receipt))
    // Receipts come from the list or, when it is empty, the single receiptFileId, and are numbered
    // from 1. A downloading file shows a spinner and a kept one shows an offline pin; downloading
    // takes precedence.
    detail.receiptFileIds.ifEmpty { listOfNotNull(detail.receiptFileId) }.forEachIndexed { i, fileId ->
        TextButton(onClick = { selectedReceipt.value = fileId }) {
            Text(stringResource(StringResources.receipt) + " " + (i + 1))
            if (fileId in events) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            else if (fileId in items) Icon(AppUtils.getOfflinePinIcon(), stringResource(availableOffline), Modifier.size(16.dp))
        }
    }
    // While isLoading is true, all three add buttons are disabled and a spinner appears beside
    // them.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // While a receipt goes up, the buttons wait.
        TextButton(onClick = {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", java.io.File(context.cacheDir, "receipt-" + System.currentTimeMillis() + ".jpg"))
            cameraUri.value = uri
            cameraLauncher.launch(uri)
        }, enabled = !isLoading) { Text(stringResource(StringResources.camera)) }
        TextButton(onClick = { galleryLauncher.launch("image/*") }, enabled = !isLoading) { Text(stringResource(galleryLabel)) }
        TextButton(onClick = { documentLauncher.launch(arrayOf("*/*")) }, enabled = !isLoading) { Text(stringResource(filesLabel)) }
        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
    }
    attachError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    // The viewer opens for the chosen file id and clears the choice when dismissed.
    selectedReceipt.value?.let { fileId -> ReceiptViewer(repository, fileId, title, { selectedReceipt.value = null }) }
    SectionTitle(stringResource(StringResources.tags))
    // The tags come from the view model's entries matched by id, not from detail.
    val tags = viewModel.entries.collectAsState().value.firstOrNull { it.id == id }?.tags.orEmpty()
    // Keying remember on tags resets the field text whenever the stored tags change.
    var tagText by remember(tags) { mutableStateOf(tags.joinToString(", ")) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(tagText, { tagText = it }, Modifier.weight(1f), singleLine = true,
            supportingText = { if (tagSuggestions.isNotEmpty()) Text(tagSuggestions.joinToString(", ")) })
        // Save parses the text as the form does: split at commas, trimmed, empty pieces dropped.
        TextButton(onClick = { TagUpdateAction(viewModel, 0)(id, tagText.split(',').map(String::trim).filter(String::isNotEmpty)) }) { Text(stringResource(StringResources.save)) }
    }
    SectionTitle(stringResource(discussion))
    // Comments are looked up by expense id, and a sent text goes to viewModel.sendComment for this
    // expense.
    renderComments(comments[id].orEmpty(), userId, sending) { text -> viewModel.sendComment(id, text) }
    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    // Delete only sets remove to true. The button is disabled while a delete runs.
    TextButton(onClick = { remove.value = true }, enabled = !deleting) {
        Text(stringResource(StringResources.deleteExpense), color = MaterialTheme.colorScheme.error)
    }
}

/** [name] and [amount] on one line. */
@Composable
private fun PaidLine(name: String, amount: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(name, Modifier.weight(1f), style = ItemTextStyles.body)
        Text(amount, style = ItemTextStyles.body)
    }
}

internal val deletedExpensesTitle = LocalizedString("הוצאות שנמחקו", "Deleted expenses")

internal val totalLabel = LocalizedString("סה״כ", "Total")

/** A divider inset like the rows it separates. */
@Composable
internal fun PaddedDivider() {
    // The 16 dp inset matches the horizontal padding of the rows around it.
    HorizontalDivider(Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp)
}

/** One row of a breakdown: [label] and [amount] in [currency], the label dimmed when not [tagged]. */
@Composable
internal fun showAmountRow(label: String, amount: Double, tagged: Boolean, currency: String) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // A row that is not tagged uses the dimmer onSurfaceVariant color for its label.
        Text(label, Modifier.weight(1f), color = if (tagged) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.body)
        Text(CurrencyConverter.formatCurrency(currency, amount), style = ItemTextStyles.body)
    }
}

/** One expense of the finance list: its title, who paid, its amount and the user's part. */
@Composable
internal fun FinanceEntryCard(
    entry: Expense, userId: String?, fallbackLabel: String, language: Language, members: List<GroupMember>,
    details: Map<String, ExpenseDetail>, viewModel: ExpenseViewModel,
) {
    // The payer is shown as "you" for the current user, otherwise by the member's displayName,
    // otherwise as fallbackLabel.
    val payer = if (isCurrentUser(entry.payerUserId, userId)) stringResource(StringResources.you)
        else members.firstOrNull { it.userId == entry.payerUserId }?.displayName ?: fallbackLabel
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // A blank title also falls back to fallbackLabel.
            Text(entry.title.ifBlank { fallbackLabel }, style = ItemTextStyles.title)
            // A blank date is dropped by takeIf, so the caption shows just the payer without a
            // trailing separator.
            Text(listOfNotNull(payer, formatDate(entry.createdAt, language).takeIf { it.isNotBlank() }).joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.caption)
        }
        Text(CurrencyConverter.formatCurrency(entry.currency, entry.amount), style = ItemTextStyles.amount)
    }
}

/** The expense form's categories: the tags that the expenses carry. */
internal val ExpenseRepository.categories: StateFlow<List<String>> get() = MutableStateFlow(labels())

/** The ring and check of a chosen member. */
internal val AccentColors.Selection: Color get() = ColorPalette.primaryLight

/** The balance breakdown sheet: the user's spending and each payment of theirs; a personal row opens its form. */
@Composable
fun BalanceBreakdownSheet(controller: AppStateStore) {
    val group = controller.group
    val device = controller.device
    // The view model is keyed by group id, or "personal" when there is no group, so each group and
    // the personal view keep their own FinanceViewModel.
    val viewModel: FinanceViewModel = androidx.lifecycle.viewmodel.compose.viewModel(key = "finance:" + (group?.id ?: "personal")) { FinanceViewModel(device, group) }
    // Spending and expenses are read from the device's maps under the current group's id. Expenses
    // default to an empty list.
    val spending = device.spendingByGroup.collectAsState().value[group?.id.orEmpty()]
    val personal by device.personalExpenses.collectAsState()
    val expenses = device.expensesByGroup.collectAsState().value[group?.id.orEmpty()].orEmpty()
    val queued by viewModel.queuedSettlements.collectAsState()
    val pendingEdits by viewModel.pendingEdits.collectAsState()
    var selected by remember { mutableStateOf<PersonalExpense?>(null) }
    // load runs on first composition and again whenever the group id changes.
    LaunchedEffect(group?.id) { viewModel.load() }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // controller.name is passed as the user id. A tapped personal row sets selected.
        PendingChangesContent(spending, personal, expenses, controller.name, queued, pendingEdits, viewModel) { selected = it }
    }
    // A selected personal expense opens in an app sheet, and closing it clears the selection.
    selected?.let { ui.AppSheet({ selected = null }) { PersonalExpenseDetails(controller, it) { selected = null } } }
}
