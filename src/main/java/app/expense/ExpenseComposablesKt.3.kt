package app.expense

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.api.CurrencyCodes
import app.attachment.AttachmentPreviewDialog
import app.documents.CapturedDocument
import app.documents.onPhotoTaken
import app.home.AppStateStore
import app.settings.AppStrings
import app.settings.LocalizedString
import app.settings.localized
import app.support.CurrencyConverter
import com.elroria.app.CrewApp
import com.elroria.app.data.PersonalExpense

val tripBudgetLabel = LocalizedString("תקציב הטיול", "Trip budget")
val currentBudgetLabel = LocalizedString("התקציב הנוכחי: %s", "Current budget: %s")
val fileTooLarge = LocalizedString("הקובץ גדול מדי (עד 15MB).", "File is too large (max 15MB).")
val discussion = LocalizedString("דיון", "Discussion")
val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")

val OwedInTotalLabel = LocalizedString("מגיע לו/לה ממך בסך הכל", "you owe in total")

val shareOfFormat = LocalizedString("חלק ב״%s״", "Share of \"%s\"")

val createExpenseForReceiptLabel = LocalizedString("צור הוצאה חדשה עם קבלה זו", "Create a new expense for this receipt")

@Composable
fun ExpenseSplitScreen(
    controller: AppStateStore,
    area: String? = null,
    initialDocument: CapturedDocument? = null,
    editExpense: PersonalExpense? = null,
    onClose: () -> Unit
) {
    val group = controller.group
    val repository = controller.repository
    // The key gives each group, or the personal area, its own view model instance.
    val viewModel: ExpenseViewModel = viewModel(key = "finance:" + (group?.id ?: "personal")) {
        ExpenseViewModel(repository, group)
    }
    // This runs once when the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        onEditorOpened(editExpense)
    }
    val members = repository.members.collectAsState()
    val guests = viewModel.guests.collectAsState()
    val groupExpenses = repository.groupExpenses.collectAsState()
    val personalExpenses = repository.personalExpenses.collectAsState()
    val categories = repository.categories.collectAsState()
    val isSaving = viewModel.isSaving.collectAsState()
    val saveState = viewModel.saveState.collectAsState()
    val userId = controller.userId
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settings = remember { (context.applicationContext as CrewApp).container.settings }
    // Editing always stays in personal mode, because group mode needs a new expense.
    val canUseGroup = group != null && editExpense == null

    // Without an explicit request, the mode follows whichever kind of expense the user added last.
    val mode = remember {
        val initialMode = if (editExpense == null && area != "personal") {
            if (area == "group" && canUseGroup) {
                "group"
            } else if (canUseGroup) {
                val groupId = group?.id
                // Only this user's own group expenses count. Personal expenses count only when
                // linked to the same group id.
                val lastGroupExpense = (repository.groupExpenses.value[groupId] ?: emptyList())
                    .filter { it.createdBy == userId }
                    .mapNotNull { it.createdAt }
                    .maxOrNull()
                val lastPersonalExpense = repository.personalExpenses.value
                    .filter { it.groupId == groupId }
                    .mapNotNull { it.createdAt }
                    .maxOrNull()
                if (lastGroupExpense != null && lastPersonalExpense != null) {
                    if (lastPersonalExpense > lastGroupExpense) "personal" else "group"
                } else if (lastGroupExpense == null) {
                    if (lastPersonalExpense != null) "personal" else settings.lastExpenseMode.value
                } else {
                    "group"
                }
            } else {
                "personal"
            }
        } else {
            "personal"
        }
        mutableStateOf(initialMode)
    }
    // Even if mode holds "group", the expense is treated as personal when no group is available.
    val isGroupExpense = mode.value == "group" && canUseGroup

    val title = remember { mutableStateOf(editExpense?.title ?: "") }
    val amountText = remember {
        mutableStateOf(
            if (editExpense != null) CurrencyConverter.formatAmount(editExpense.amount) ?: "" else ""
        )
    }
    val currency = remember {
        mutableStateOf(
            editExpense?.currency?.takeIf { CurrencyCodes.supported.contains(it) }
                ?: repository.defaultCurrency().takeIf { CurrencyCodes.supported.contains(it) }
                ?: "ILS"
        )
    }
    val payerKey = remember { mutableStateOf<String?>(null) }
    val splitEdited = remember { mutableStateOf(false) }
    val payers = remember { mutableStateOf<Set<String>>(emptySet()) }
    val payerAmounts = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val selectedMembers = remember { mutableStateOf<Set<String>>(emptySet()) }
    val selectedGuests = remember { mutableStateOf<Set<String>>(emptySet()) }
    val extraNames = remember { mutableStateOf<List<String>>(emptyList()) }
    val tags = remember { mutableStateOf(editExpense?.tags ?: emptyList()) }
    val defaultsApplied = remember { mutableStateOf(false) }

    LaunchedEffect(members.value, guests.value, groupExpenses.value) {
        // Defaults are applied once, and only after members have loaded. This stops later list
        // refreshes from overwriting the user's choices.
        if (!canUseGroup || group == null || defaultsApplied.value || members.value.isEmpty()) {
            return@LaunchedEffect
        }
        // Keys are prefixed "u:" for members, "g:" for guests and "n:" for extra names. A null
        // userId still yields the bare "u:" key.
        val selfKey = "u:" + (userId ?: "")
        selectedMembers.value = members.value.map { "u:" + it.id }.toSet()
        selectedGuests.value = guests.value.map { "g:" + it.id }.toSet()
        payerKey.value = selfKey
        payers.value = setOf(selfKey)
        defaultsApplied.value = true
    }

    val showAddName = remember { mutableStateOf(false) }
    val newName = remember { mutableStateOf("") }
    val splitDraft = remember { mutableStateOf<SplitResult?>(null) }
    val splitConfirmed = remember { mutableStateOf(false) }
    val isSplitDialogOpen = remember { mutableStateOf(false) }
    val document = remember { mutableStateOf(initialDocument) }
    val attachmentUrl = remember { mutableStateOf(editExpense?.attachmentUrl) }
    val attachmentError = remember { mutableStateOf<String?>(null) }
    val showAttachmentOptions = remember { mutableStateOf(false) }
    val isUploading = remember { mutableStateOf(false) }
    val previewUrl = remember { mutableStateOf<String?>(null) }

    val tooLargeMessage = localized(fileTooLarge)
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        onAttachmentPicked(scope, context, tooLargeMessage, attachmentError, document, attachmentUrl, uri, false)
    }
    val documentPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        onAttachmentPicked(scope, context, tooLargeMessage, attachmentError, document, attachmentUrl, uri, true)
    }
    val pendingPhotoUri = remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved: Boolean ->
        onPhotoTaken(scope, pendingPhotoUri, context, tooLargeMessage, attachmentError, document, attachmentUrl, saved)
    }

    // An empty or unparsable amount becomes 0.0, which keeps canSave false.
    val amount = CurrencyConverter.parseAmount(amountText.value) ?: 0.0
    val participantCount = selectedMembers.value.size + selectedGuests.value.size + extraNames.value.size
    // A single payer is taken to have paid the whole amount, so payerAmounts is ignored. With
    // several payers, a missing or unparsable entry counts as 0.
    val paidTotal = if (payers.value.size == 1) {
        amount
    } else {
        var total = 0.0
        for (key in payers.value) {
            total += CurrencyConverter.parseAmount(payerAmounts.value[key] ?: "") ?: 0.0
        }
        total
    }
    // With several payers, their amounts must add up to the total within a cent per payer.
    val paymentsValid = !(isGroupExpense && (payers.value.isEmpty() || payers.value.size != 1
            && !(Math.abs(paidTotal - amount) <= Math.max(1, payers.value.size) * 0.01)))
    val canSave = !title.value.isBlank() && amount > 0.0 && (!isGroupExpense || participantCount > 0) && paymentsValid
            && !isSaving.value && !isUploading.value

    val tagSuggestions = remember(groupExpenses.value, personalExpenses.value, group?.id) {
        // Duplicates are removed while first-seen order is kept, with personal tags listed first.
        val groupTags = (groupExpenses.value[group?.id] ?: emptyList()).flatMap { it.tags }
        val personalTags = personalExpenses.value.flatMap { it.tags }
        (personalTags + groupTags).toSet().toList()
    }

    showSectionTitle(
        localized(
            if (editExpense != null) {
                AppStrings.editExpenseTitle
            } else if (isGroupExpense) {
                AppStrings.groupExpenseTitle
            } else {
                AppStrings.personalExpenseTitle
            }
        ),
        Modifier.verticalScroll(rememberScrollState())
    ) {
        ExpenseFormContent(
            canUseGroup, isGroupExpense, userId, amount, paidTotal, paymentsValid, participantCount, tagSuggestions,
            group, canSave, scope, mode, settings, title, amountText, splitDraft, splitConfirmed, payers,
            payerAmounts, currency, splitEdited, members, guests, extraNames, payerKey, selectedMembers,
            selectedGuests, newName, showAddName, isSplitDialogOpen, document, attachmentUrl, previewUrl,
            showAttachmentOptions, context, cameraLauncher, pendingPhotoUri, documentPicker, imagePicker, categories,
            attachmentError, tags, saveState, editExpense, viewModel, isUploading, repository, onClose
        )
    }

    if (isSplitDialogOpen.value) {
        val trimmedTitle = title.value.trim()
        val currentCurrency = currency.value
        val people = ArrayList<PersonOption>()
        // Indices continue across members, guests and extra names so each person gets a distinct
        // position.
        members.value.forEachIndexed { index, member ->
            people.add(PersonOption(index, "u:" + member.id, member.name, member.email, member.photoUrl))
        }
        guests.value.forEachIndexed { index, guest ->
            people.add(PersonOption("g:" + guest.id, guest.name, members.value.size + index))
        }
        // Extra names are keyed by the name itself, so identical names share one key.
        extraNames.value.forEachIndexed { index, name ->
            people.add(PersonOption("n:" + name, name, members.value.size + guests.value.size + index))
        }
        val selected = combineSelectionKeys(selectedMembers, selectedGuests, extraNames)
        val currentPayer = payerKey.value
        var split = splitDraft.value
        if (split == null) {
            // A starting draft is built only when there are several payers. With zero or one payer
            // the dialog receives a null split.
            split = if (payers.value.size <= 1) {
                null
            } else {
                val total = CurrencyConverter.parseAmount(amountText.value) ?: 0.0
                val keys = combineSelectionKeys(selectedMembers, selectedGuests, extraNames).toList()
                // Worked example: 100.00 split among 3 gives rint(3333.33)/100 = 33.33 each. The
                // sum is 99.99, so the last share becomes 33.34. Math.rint rounds exact ties to
                // the even neighbour.
                val share = if (keys.isEmpty()) 0.0 else Math.rint(total / keys.size * 100.0) / 100.0
                val shares = keys.map { ShareAmount(it, share) }.toMutableList()
                if (shares.isNotEmpty()) {
                    // The rounding remainder goes to the last share so the shares add up to the total.
                    val sum = shares.sumOf { it.amount }
                    val lastIndex = shares.lastIndex
                    val last = shares.last()
                    val adjusted = shares.last().amount + (total - sum)
                    shares[lastIndex] = last.copy(amount = Math.rint(adjusted * 100.0) / 100.0)
                }
                val payments = buildMemberItems(members.value, guests.value, extraNames.value)
                    .filter { payers.value.contains(it.key) }
                    .map { participant ->
                        val key = participant.key
                        // Each payer's amount is rounded to whole cents, the same as the shares.
                        ShareAmount(key, Math.rint(getSplitAmount(payers, amountText, payerAmounts, key) * 100.0) / 100.0)
                    }
                SplitResult(SplitMode.EQUAL, shares, payments, emptyMap())
            }
        }
        val selfKey = "u:" + (userId ?: "")
        // This is remembered without keys. It writes only to state holders, which stay the same
        // across recompositions.
        val onSplitConfirmed = remember {
            { result: SplitResult ->
                splitConfirmed.value = true
                splitDraft.value = result
                splitEdited.value = true
                payers.value = result.payments.map { it.key }.toSet()
                // Amounts are kept as formatted text so the per-payer fields show what the split
                // dialog produced.
                payerAmounts.value = result.payments.associate { it.key to (CurrencyConverter.formatAmount(it.amount) ?: "") }
                // With several payers there is no single payer key, so this becomes null.
                payerKey.value = payers.value.singleOrNull()
            }
        }
        val onSplitDismissed = remember { { isSplitDialogOpen.value = false } }
        showSplitDialog(
            trimmedTitle, amount, currentCurrency, people, selected, currentPayer, split, selfKey,
            onSplitConfirmed, onSplitDismissed
        )
    }

    val previewUrlValue = previewUrl.value
    if (previewUrlValue != null) {
        var previewTitle = title.value
        // A blank title field falls back to the edited expense's title, then to an empty string.
        if (previewTitle.isBlank()) {
            previewTitle = editExpense?.title ?: ""
        }
        val onPreviewDismissed = remember { { previewUrl.value = null } }
        AttachmentPreviewDialog(repository, previewUrlValue, previewTitle, onPreviewDismissed)
    }

    if (showAddName.value) {
        val onAddNameDismissed = remember { { showAddName.value = false } }
        AlertDialog(
            onDismissRequest = onAddNameDismissed,
            confirmButton = {
                TextButton(onClick = {
                    val name = newName.value.trim()
                    if (name.isNotEmpty()) {
                        extraNames.value = extraNames.value + name
                    }
                    newName.value = ""
                    showAddName.value = false
                }) {
                    Text(localized(AppStrings.add))
                }
            },
            dismissButton = {
                TextButton(onClick = { showAddName.value = false }) {
                    Text(localized(AppStrings.cancel))
                }
            },
            title = { Text(localized(AppStrings.addParticipant)) },
            text = {
                OutlinedTextField(
                    value = newName.value,
                    onValueChange = { newName.value = it },
                    singleLine = true
                )
            }
        )
    }
}
