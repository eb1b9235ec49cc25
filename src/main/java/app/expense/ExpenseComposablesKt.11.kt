package app.expense

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.attachment.PickedAttachment
import app.home.AppStateStore
import app.home.OverlayRequest
import app.receipt.ReceiptViewer
import app.settings.LocalAppLanguage
import app.settings.LocalizedString
import app.settings.stringResource
import app.ui.AppSheet
import app.ui.AppTextStyles
import app.ui.Dimens
import app.ui.SectionCard
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun GroupFinanceScreen(
    controller: AppStateStore,
    request: OverlayRequest,
) {
    // Without an active group there is nothing to show, so the overlay closes itself. The dismiss
    // runs in an effect rather than during composition, and the early return keeps everything
    // below from composing.
    val activeGroup = controller.getGroup()
    if (activeGroup == null) {
        LaunchedEffect(Unit) { controller.dismissOverlay() }
        return
    }
    val repo = controller.getRepository()
    val groupId = activeGroup.id
    // Keying by group id gives each group its own view model. The factory only runs when no
    // instance exists for that key, so it captures the first activeGroup it sees.
    val financeViewModel: FinanceViewModel = viewModel(
        key = "finance:" + groupId,
        factory = viewModelFactory { initializer { FinanceViewModel(repo, activeGroup) } },
    )
    val lang = LocalAppLanguage.current
    val expensesByGroup by repo.expensesByGroup.collectAsState()
    val uiState = financeViewModel.state.collectAsState()
    val receiptCache = repo.receiptCache
    // The empty fallback flow is remembered per cache so it is not rebuilt on every recomposition.
    // With a null cache, the list collects an empty map and shows nothing as cached or pending.
    val cachedFilesFlow = remember(receiptCache) {
        receiptCache?.cachedFiles ?: MutableStateFlow(emptyMap())
    }
    val pendingFilesFlow = remember(receiptCache) {
        receiptCache?.pendingFiles ?: MutableStateFlow(emptyMap())
    }
    val cachedFiles = cachedFilesFlow.collectAsState()
    val pendingFiles = pendingFilesFlow.collectAsState()
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // Refresh runs once per group id and runs again only when the group changes, not on
    // recomposition.
    LaunchedEffect(groupId) { financeViewModel.refresh() }
    val expenses = expensesByGroup[groupId] ?: emptyList()
    // Expenses without a receipt list fall back to their single receipt field.
    val receipts = expenses.flatMap { expense ->
        val urls = expense.receiptUrls.ifEmpty { listOfNotNull(expense.receiptUrl) }
        // Each item carries its position and its expense's receipt count. An expense with three
        // URLs gives indices 0, 1 and 2, each with size 3. An expense with no list and a null
        // receipt field gives no items.
        urls.mapIndexed { index, url -> ReceiptItem(expense, url, index, urls.size) }
    }
    // These states are remembered without a key, so they survive recomposition but are not reset
    // by a change of group id.
    val shownReceipt = remember { mutableStateOf<ReceiptItem?>(null) }
    val menuExpanded = remember { mutableStateOf(false) }
    val pendingReceipt = remember { mutableStateOf<PickedAttachment?>(null) }
    val newExpenseReceipt = remember { mutableStateOf<PickedAttachment?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // These strings are resolved here because the launcher callbacks run outside composition and
    // cannot look them up.
    val fileTooLargeText = stringResource(fileTooLarge)
    val attachFailedText = stringResource(receiptAttachFailed)
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) importReceipt(scope, ctx, uri, fileTooLargeText, errorMessage, pendingReceipt)
    }
    val documentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) importReceipt(scope, ctx, uri, fileTooLargeText, errorMessage, pendingReceipt)
    }
    // The camera result only reports whether a photo was saved, so the target URI has to be kept
    // in this state to be read back.
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraUri.value
        // A cancelled capture, or a missing URI, imports nothing.
        if (saved && uri != null) importReceipt(scope, ctx, uri, fileTooLargeText, errorMessage, pendingReceipt)
    }
    Column(Modifier.fillMaxWidth().fillMaxHeight(0.92f)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding, vertical = Dimens.spacingSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { controller.dismissOverlay() }) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
            Text(
                stringResource(receiptsFromExpenses),
                Modifier.weight(1f).padding(horizontal = Dimens.spacingSmall),
                maxLines = 1,
                style = AppTextStyles.title,
            )
            Box {
                IconButton(onClick = { menuExpanded.value = true }) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = { menuExpanded.value = false },
                ) {
                    AddReceiptMenuItems(ctx, cameraLauncher, menuExpanded, cameraUri, documentLauncher, galleryLauncher)
                }
            }
        }
        val error = errorMessage.value
        if (error != null) {
            Text(
                error,
                Modifier.padding(horizontal = Dimens.spacingMedium),
                color = MaterialTheme.colorScheme.error,
                style = AppTextStyles.body,
            )
        }
        if (receipts.isEmpty()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(
                    stringResource(noReceiptsText),
                    Modifier.padding(Dimens.spacingMedium),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = AppTextStyles.body,
                )
            }
        } else {
            Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())) {
                SectionCard {
                    ReceiptList(receipts, lang, receiptCache, cachedFiles, pendingFiles, scope, repo, shownReceipt)
                }
            }
        }
    }
    // The viewer and sheets come after the column so they draw above the list. Each one is shown
    // only while its state is non-null.
    val receipt = shownReceipt.value
    if (receipt != null) {
        ReceiptViewer(repo, receipt.url, receipt.expense.title, { shownReceipt.value = null })
    }
    val pending = pendingReceipt.value
    if (pending != null) {
        // Dismissing clears the pending attachment, which removes this sheet.
        AppSheet(onDismissRequest = { pendingReceipt.value = null }) {
            AttachReceiptSheet(
                expenses, uiState, pending, pendingReceipt, newExpenseReceipt, financeViewModel,
                attachFailedText, errorMessage,
            )
        }
    }
    val forNewExpense = newExpenseReceipt.value
    if (forNewExpense != null) {
        // This sheet is driven by its own state, separate from pendingReceipt, so it can be shown
        // even after the attach sheet is closed.
        AppSheet(onDismissRequest = { newExpenseReceipt.value = null }) {
            NewExpenseFromReceipt(controller, forNewExpense, newExpenseReceipt)
        }
    }
}

val overBudgetLabel = LocalizedString("חריגה מהתקציב", "Over budget")

val overBudgetFormat = LocalizedString("חריגה ב-%s", "%s over budget")

val tripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")

val setTripBudgetPrompt = LocalizedString("להגדיר תקציב טיול", "Set a trip budget")

val tripBudgetLabel2 = LocalizedString("תקציב הטיול", "Trip budget")

val showReceipt = LocalizedString("הצגת קבלה", "Show receipt")

val availableOffline = LocalizedString("זמין אופליין", "Available offline")

val availableOfflineHint = LocalizedString("זמין אופליין", "Available offline")

val receiptAttachFailed = LocalizedString("צירוף הקבלה נכשל. נסו שוב.", "Couldn't attach the receipt. Try again.")

val fileTooLarge = LocalizedString("הקובץ גדול מדי (עד 15MB).", "File is too large (max 15MB).")

val fromDocuments = LocalizedString("מתוך מסמכים", "From documents")

val newExpense = LocalizedString("הוצאה חדשה", "New expense")

val discussion = LocalizedString("דיון", "Discussion")

val noMessagesYet = LocalizedString("אין הודעות עדיין.", "No messages yet.")

val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")

val send = LocalizedString("שליחה", "Send")

val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")

val owedToMe = LocalizedString("חייבים לי", "Owed to me")

val noOneOwesYou = LocalizedString("אף אחד לא חייב לך כרגע ✓", "No one owes you right now ✓")

val noOwedByYou = LocalizedString("אינך חייב לאף אחד כרגע ✓", "You don't owe anyone right now ✓")

val owesYouInTotal = LocalizedString("חייב/ת לך בסך הכל", "owes you in total")

val whatItsMadeOf = LocalizedString("ממה מורכב החוב", "What it's made of")
