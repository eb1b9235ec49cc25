package app.expense

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// --- Labels (Hebrew, English) ---
val tripBudget = LocalizedString("\u05ea\u05e7\u05e6\u05d9\u05d1 \u05d4\u05d8\u05d9\u05d5\u05dc",
        "Trip budget")
val receiptAttachFailed = LocalizedString("\u05e6\u05d9\u05e8\u05d5\u05e3 \u05d4\u05e7\u05d1\u05dc\u05d4 \u05e0\u05db\u05e9\u05dc. \u05e0\u05e1\u05d5 \u05e9\u05d5\u05d1.",
        "Couldn't attach the receipt. Try again.")
val fileTooLarge = LocalizedString("\u05d4\u05e7\u05d5\u05d1\u05e5 \u05d2\u05d3\u05d5\u05dc \u05de\u05d3\u05d9 (\u05e2\u05d3 15MB).",
        "File is too large (max 15MB).")
val fromDocuments = LocalizedString("\u05de\u05ea\u05d5\u05da \u05de\u05e1\u05de\u05db\u05d9\u05dd",
        "From documents")
val youOweInTotal = LocalizedString("\u05de\u05d2\u05d9\u05e2 \u05dc\u05d5/\u05dc\u05d4 \u05de\u05de\u05da \u05d1\u05e1\u05da \u05d4\u05db\u05dc",
        "you owe in total")
/**
 * %1$d comes before %2$d in both languages, for example "2 of 5 people".
 */
val peopleCount = LocalizedString("%1\$d \u05de\u05ea\u05d5\u05da %2\$d \u05de\u05e9\u05ea\u05ea\u05e4\u05d9\u05dd",
        "%1\$d of %2\$d people")

// --- Expense Screen ---
@Composable
fun ExpenseScreen(controller: AppStateStore, request: OverlayRequest) {
    // With no group or no "id" argument, the screen renders nothing.
    val group = controller.getGroup() ?: return
    val repo = controller.getRepository()
    val id = request.args["id"] ?: return

    // VM
    val vmKey = "finance:${group.id}"
    // One FilterController exists per group key, so every screen for the same group shares it and
    // its state.
    val limit = viewModel(key = vmKey) { FilterController(repo, group) }

    val uiState = limit.expenseDetails.collectAsState()
    val serverBalances by repo.serverBalances.collectAsState()
    val localBalances by repo.localBalances.collectAsState()
    val devices by limit.devices.collectAsState()
    val isLoading by repo.isLoading.collectAsState()
    val validData by limit.validData.collectAsState()
    val delete by limit.delete.collectAsState()
    val showContainer by limit.showContainer.collectAsState()
    val snackbarHostState by limit.snackbarHostState.collectAsState()

    val posterFullUrl = controller.getToken()
    val filter = LocalContext.current
    val state = rememberCoroutineScope()

    // Without a file cache both lists stay empty
    val cache = repo.fileCache
    // Remembered per cache so the empty fallback flow keeps the same instance across
    // recompositions and is not collected anew each time.
    val itemsFlow = remember(cache) { cache?.items ?: MutableStateFlow(emptyList()) }
    val eventsFlow = remember(cache) { cache?.events ?: MutableStateFlow(emptyList()) }
    val items by itemsFlow.collectAsState()
    val events by eventsFlow.collectAsState()

    LaunchedEffect(id) {
        // Details are fetched only when they are not already cached under this id. loadOffline
        // below runs again every time id changes.
        if (uiState.value[id] == null) {
            limit.loadExpense(id)
        }
    }
    LaunchedEffect(id) {
        limit.loadOffline(id)
    }

    // Null until loadExpense has filled the map for this id.
    val detailedExpense = uiState.value[id]
    val labels = repo.labels()

    val payer = stringResource(StringResources.you)
    val selectedImage = stringResource(StringResources.guest)

    // Dialog States
    val remove = remember { mutableStateOf(false) }
    val attachError = remember { mutableStateOf<String?>(null) }
    val select = remember { mutableStateOf<String?>(null) }
    val isAttaching = remember { mutableStateOf(false) }

    // Resolved here so the upload coroutines use plain strings captured at composition time.
    val receiptAttachFailedMessage = stringResource(receiptAttachFailed)
    val fileTooLargeMessage = stringResource(fileTooLarge)

    // Result handlers: read the picked file, check its size (15MB limit) and upload it
    val pickDocument =
            rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                if (uri != null) {
                    state.launch {
                        val bytes = runCatching {
                            filter.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                        }.getOrNull()
                        when {
                            // bytes is null when openInputStream returns null or when opening or
                            // reading throws, because runCatching turns the exception into null.
                            bytes == null -> attachError.value = receiptAttachFailedMessage
                            // 15 * 1024 * 1024 = 15,728,640 bytes. The whole file is read into
                            // memory before this check runs, so an oversized file is rejected only
                            // after it has been fully read.
                            bytes.size > 15 * 1024 * 1024 -> attachError.value = fileTooLargeMessage
                            else -> {
                                // Clears any earlier error before the upload, so a message left
                                // from a previous pick does not stay on screen during a retry.
                                attachError.value = null
                                // getType may return null for the MIME type. A false result from
                                // attachReceipt shows the same message as a failed read.
                                if (!limit.attachReceipt(id, bytes, filter.contentResolver.getType(uri))) {
                                    attachError.value = receiptAttachFailedMessage
                                }
                            }
                        }
                    }
                }
            }

    // Pick from PDFs/Documents
    val groupFinancialAuditLegalReceiptUploaderFilesetListFinal =
            rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
                if (uri != null) {
                    state.launch {
                        val bytes = runCatching {
                            filter.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                        }.getOrNull()
                        when {
                            bytes == null -> attachError.value = receiptAttachFailedMessage
                            bytes.size > 15 * 1024 * 1024 -> attachError.value = fileTooLargeMessage
                            else -> {
                                attachError.value = null
                                if (!limit.attachReceipt(id, bytes, filter.contentResolver.getType(uri))) {
                                    attachError.value = receiptAttachFailedMessage
                                }
                            }
                        }
                    }
                }
            }

    // Target of the camera capture
    val selectedPaymentMethod = remember { mutableStateOf<Uri?>(null) }
    val showSaveForm =
            rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                val uri = selectedPaymentMethod.value
                // TakePicture writes into the Uri that was stored in selectedPaymentMethod before
                // the launch. If the capture was cancelled or no target was set, nothing is read.
                if (success && uri != null) {
                    state.launch {
                        val bytes = runCatching {
                            filter.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                        }.getOrNull()
                        when {
                            bytes == null -> attachError.value = receiptAttachFailedMessage
                            bytes.size > 15 * 1024 * 1024 -> attachError.value = fileTooLargeMessage
                            else -> {
                                attachError.value = null
                                if (!limit.attachReceipt(id, bytes, filter.contentResolver.getType(uri))) {
                                    attachError.value = receiptAttachFailedMessage
                                }
                            }
                        }
                    }
                }
            }

    showSectionTitle(
            stringResource(StringResources.expense),
            Modifier.windowInsetsPadding(WindowInsets.systemBars)
    ) {
        ExpensesContent(
                detailedExpense,
                group,
                id,
                posterFullUrl,
                payer,
                selectedImage,
                labels,
                localBalances,
                devices,
                isLoading,
                serverBalances,
                limit,
                repo,
                cache,
                items,
                events,
                delete,
                select,
                receiptAttachFailedMessage,
                attachError,
                isAttaching,
                filter,
                showSaveForm,
                selectedPaymentMethod,
                groupFinancialAuditLegalReceiptUploaderFilesetListFinal,
                pickDocument,
                showContainer,
                snackbarHostState,
                remove
        )
    }

    if (remove.value) {
        val payerId = detailedExpense?.payerId
        // The payer is either the current user's id or "me"
        val isPayer = payerId != null && (payerId == posterFullUrl || payerId == "me")
        // Remembered inside the if, so the field starts empty each time the dialog reopens.
        val address = remember { mutableStateOf("") }

        AlertDialog(
                onDismissRequest = { remove.value = false },
                confirmButton = {
                    TextButton(
                            enabled = validData,
                            onClick = {
                                limit.deleteExpense(id, address.value, isPayer)
                                remove.value = false
                                controller.back()
                            }
                    ) { Text(stringResource(StringResources.delete)) }
                },
                dismissButton = {
                    TextButton(onClick = { remove.value = false }) {
                        Text(stringResource(StringResources.cancel))
                    }
                },
                title = { Text(stringResource(StringResources.deleteExpense)) },
                text = {
                    if (!isPayer) {
                        OutlinedTextField(
                                value = address.value,
                                onValueChange = { address.value = it }
                        )
                    }
                }
        )
    }
}

fun getText(state: State<String>): String = state.value
