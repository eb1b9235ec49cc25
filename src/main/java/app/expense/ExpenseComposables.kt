/*
 * Provides the expense and finance screens: paired Hebrew/English labels, an expense detail screen
 * that attaches receipts, a balance summary card, a finance list with pull-to-refresh, and a
 * spending breakdown, plus helpers for shares, names, dates and conversions. ExpenseScreen
 * resolves the group, device and overlay id, and collects flows from a per-group view model and
 * the device repository. It hands that state, some dialog flags and three activity-result
 * launchers to ExpensesContent. All three launchers read the picked file through readAtMost,
 * upload it with viewModel.attachReceipt and report problems through one shared attachError state.
 * BalanceSummary and SpendingDetails work out remaining budget, overage and per-row shares from
 * MySpending and the expense lists before drawing.
 */
package app.expense

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.settings.LocalizedString
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.StringResources
import app.settings.stringResource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import home.SheetKey
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.icons.totalSpentIcon
import app.settings.LocalLanguage
import app.support.convertToWholeUnits
import app.support.formatMoney
import app.support.toUsd
import app.ui.GlossBrush
import app.ui.GreenAccent
import app.ui.HighlightColor
import app.ui.SaveGreen
import app.ui.ThemeDefaults
import app.ui.WarningRed
import app.ui.cardGradient
import app.ui.edgeGlow
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Guest
import com.elroria.app.data.MySpending
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.text.font.FontWeight
import app.budget.budgetUsedFraction
import app.icons.spendingIcon
import app.settings.Language
import app.split.shareForUser
import app.support.CurrencyConverter
import app.ui.AppColors
import app.ui.AppTextStyles
import app.ui.CheckboxRow
import app.ui.SymbolCatalog
import com.elroria.app.data.Expense
import com.elroria.app.data.ExpenseDetail
import com.elroria.app.data.ExpenseParticipant
import com.elroria.app.data.PersonalExpense
import java.util.Locale

// Localized strings used by the expense screens and a composable that draws a section title.













 internal val noConnectionAttachWarning = LocalizedString(
    "אין חיבור — הקבלה לא צורפה. אפשר לצרף אותה שוב כשחוזרים לרשת.",
    "No connection — the receipt wasn't attached. You can re-attach it once you're back online."
)







 private val noReceiptsYet =
    LocalizedString("אין עדיין קבלות מצורפות להוצאות.", "No receipts attached to expenses yet.")










 private val repaymentPaid = LocalizedString("החזר ששילמת", "Repayment you paid")

 internal val amountsDerivedNote = LocalizedString(
    "הסכומים מחושבים מההוצאות המשותפות ומההחזרים שכבר נרשמו.",
    "Amounts are derived from shared expenses and repayments already recorded."
)


 private val attachReceiptFromQuestion = LocalizedString("מאיפה לצרף קבלה?", "Attach a receipt from?")




 private val noExpensesInGroup =
    LocalizedString("אין הוצאות בקבוצה. צרו הוצאה חדשה לקבלה.", "No expenses in this group. Create one for the receipt.")

 private val attachToExpense = LocalizedString("צירוף להוצאה קיימת", "Attach to an expense")

 private val personal = LocalizedString("אישית", "Personal")





 private val tagsHint = LocalizedString(
    "תגים חופשיים לסינון אירועים (עד 3).",
    "Free-form labels for filtering events (up to 3)."
)

 private val tagPrivacyNote = LocalizedString(
    "התג הראשון הוא שם הקבוצה (קבוע). תגים נוספים הם פרטיים — רק אתם רואים אותם (עד 3).",
    "The first tag is the group name (fixed). Any tags you add are private to you (up to 3)."
)

 private val addExpenseHint =
    LocalizedString("הוצאה חדשה מוסיפים בכפתור ה-+ במסך הכספים.", "Add a new expense with the + button on the finance screen.")


 private val iOwe2 = LocalizedString("אני חייב", "I owe")

 private val leftToSpend = LocalizedString("נותר לבזבז", "Left to spend")


 private val noExpensesYet = LocalizedString("אין עדיין הוצאות.", "No expenses yet.")

 private val mySpending = LocalizedString("ההוצאות שלי", "My spending")


 internal val equalSplit = LocalizedString("שווה", "Equal")


 internal val splitRevertedNotice =
    LocalizedString("הסכום או המשתתפים השתנו — החלוקה חזרה לשווה.", "The amount or participants changed — split reverted to equal.")

 /**
  * Takes one integer for its %d placeholder, and both languages use the same single argument.
  */
 private val customSplitAmountsFormat =
    LocalizedString("חלוקה מותאמת בין %d משתתפים לפי הסכומים שהוגדרו.", "Custom split among %d people per the configured amounts.")

 internal val customSplit2 = LocalizedString("חלוקה מותאמת", "Custom split")

 private val equalSplit2 = LocalizedString("שווה", "Equal")

 internal val AmountsLabel = LocalizedString("סכומים", "Amounts")

 internal val PercentsLabel = LocalizedString("אחוזים", "Percents")

 internal val SharesLabel = LocalizedString("מנות", "Shares")

 internal val SplitBetweenLabel = LocalizedString("בין מי מחלקים", "Split between")

 /**
  * The positional %1$d and %2$d let each language place the two counts in its own order; the first
  * is the part and the second the whole, as in "2 of 5 people".
  */
 private val ofPeopleFormat = LocalizedString("%1\$d מתוך %2\$d משתתפים", "%1\$d of %2\$d people")




 internal val multiplePayersHint =
    LocalizedString("אפשר לבחור כמה משלמים", "You can pick several payers")


 /**
  * Expects one integer argument, the number of people the expense is split among.
  */
 private val splitAmongFormat = LocalizedString("מתחלק בין (%d)", "Split among (%d)")

 /**
  * Expects one string argument, which is placed before the list of payers.
  */
 private val paidByFormat = LocalizedString("%s · שילמו:", "%s · paid by:")


 private val noTag = LocalizedString("ללא תגית", "No tag")

 private val total = LocalizedString("סה״כ", "Total")


/**
 * Draws the title in the theme's onSurface color with the shared section spacing above and below,
 * so consecutive sections line up the same way.
 */
@Composable
fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(top = ItemModifiers.sectionTopSpacing, bottom = ItemModifiers.sectionBottomSpacing),
        color = MaterialTheme.colorScheme.onSurface,
        style = ItemTextStyles.sectionTitle,
    )
}

// --- Labels (Hebrew, English) ---
val youOweInTotal = LocalizedString("\u05de\u05d2\u05d9\u05e2 \u05dc\u05d5/\u05dc\u05d4 \u05de\u05de\u05da \u05d1\u05e1\u05da \u05d4\u05db\u05dc",
        "you owe in total")
/**
 * Uses the same positional placeholders as ofPeopleFormat; only its Hebrew text is written with
 * Unicode escapes.
 */
val peopleCount = LocalizedString("%1\$d \u05de\u05ea\u05d5\u05da %2\$d \u05de\u05e9\u05ea\u05ea\u05e4\u05d9\u05dd",
        "%1\$d of %2\$d people")

// --- Expense Screen ---
@Composable
fun ExpenseScreen(controller: AppStateStore, request: OverlayRequest) {
    // Returns before drawing anything when there is no current group; Compose allows this early
    // return, and the screen is then empty.
    val group = controller.getGroup() ?: return
    val repo = controller.getDevice()
    // The as? cast makes a missing or non-string id end the composition quietly instead of
    // throwing.
    val id = request.args["id"] as? String ?: return

    // VM
    val vmKey = "finance:${group.id}"
    // The key is per group, so callers asking for this key in the same ViewModelStoreOwner share
    // one FilterController; the lambda runs only when none exists yet.
    val viewModel = viewModel(key = vmKey) { FilterController(repo, group) }

    // Kept as a State object instead of a delegate, so the LaunchedEffect below reads the latest
    // map at the moment it runs.
    val uiState = viewModel.expenseDetails.collectAsState()
    val serverBalances by repo.serverBalances.collectAsState()
    val localBalances by repo.localBalances.collectAsState()
    val devices by viewModel.devices.collectAsState()
    val isLoading by repo.isLoading.collectAsState()
    val validData by viewModel.validData.collectAsState()
    val delete by viewModel.delete.collectAsState()
    val showContainer by viewModel.showContainer.collectAsState()
    val snackbarHostState by viewModel.snackbarHostState.collectAsState()

    // This value is compared against the expense's payerUserId in the delete dialog to decide
    // whether the user is the payer.
    val userId = controller.getName()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Without a file cache both lists stay empty
    val cache = repo.fileCache
    // remember(cache) keeps the fallback flow the same across recompositions, so collectAsState
    // doesn't restart each time; a new flow is built only when the cache instance changes.
    val itemsFlow = remember(cache) { cache?.items ?: MutableStateFlow(emptyList()) }
    val eventsFlow = remember(cache) { cache?.events ?: MutableStateFlow(emptyList()) }
    val items by itemsFlow.collectAsState()
    val events by eventsFlow.collectAsState()

    // Both effects are keyed on id and rerun when the overlay switches to another expense. This
    // one skips loadExpense when the details map already holds an entry for the id.
    LaunchedEffect(id) {
        if (uiState.value[id] == null) {
            viewModel.loadExpense(id)
        }
    }
    // Runs on every new id, whether or not the details map already has an entry.
    LaunchedEffect(id) {
        viewModel.loadOffline(id)
    }

    // Stays null until the details map has an entry for this id; ExpensesContent receives it as
    // nullable.
    val detailedExpense = uiState.value[id]
    val labels = repo.labels()

    val youLabel = stringResource(StringResources.you)
    val guestLabel = stringResource(StringResources.guest)

    // Dialog States
    val remove = remember { mutableStateOf(false) }
    // Holds the message shown after a failed pick. Each launcher clears it before uploading and
    // sets it again when the read or upload fails.
    val attachError = remember { mutableStateOf<String?>(null) }
    val select = remember { mutableStateOf<String?>(null) }
    val isAttaching = remember { mutableStateOf(false) }

    // Both messages are resolved here during composition, because stringResource is composable and
    // can't be called from the launcher callbacks or their coroutines.
    val receiptAttachFailedMessage = stringResource(receiptAttachFailed)
    val fileTooLargeMessage = stringResource(fileTooLarge)

    // Result handlers: read the picked file, check its size (15MB limit) and upload it
    val galleryLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                if (uri != null) {
                    // The read runs on Dispatchers.IO. runCatching turns any exception from the
                    // resolver into null, and a null stream from openInputStream also gives null,
                    // so both are reported with the generic failure message.
                    scope.launch {
                        val bytes = withContext(Dispatchers.IO) {
                            runCatching {
                                // use closes the stream even when the read throws.
                                context.contentResolver.openInputStream(uri)?.use { readAtMost(it, MaxReceiptBytes.toInt() + 1) }
                            }.getOrNull()
                        }
                        when {
                            bytes == null -> attachError.value = receiptAttachFailedMessage
                            // 15 * 1024 * 1024 = 15,728,640 bytes. At most one byte past the
                            // limit is read, so an oversized file is rejected without reading it
                            // whole.
                            bytes.size > MaxReceiptBytes -> attachError.value = fileTooLargeMessage
                            else -> {
                                attachError.value = null
                                // A false result from attachReceipt replaces the just-cleared
                                // error with the failure message; getType may return null when the
                                // provider reports no MIME type.
                                if (!viewModel.attachReceipt(id, bytes, context.contentResolver.getType(uri))) {
                                    attachError.value = receiptAttachFailedMessage
                                }
                            }
                        }
                    }
                }
            }

    // Pick from PDFs/Documents
    val documentLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
                if (uri != null) {
                    // Same read, size check and upload as the gallery launcher; only the picker
                    // contract differs, letting the user choose from document providers.
                    scope.launch {
                        val bytes = withContext(Dispatchers.IO) {
                            runCatching {
                                context.contentResolver.openInputStream(uri)?.use { readAtMost(it, MaxReceiptBytes.toInt() + 1) }
                            }.getOrNull()
                        }
                        when {
                            bytes == null -> attachError.value = receiptAttachFailedMessage
                            bytes.size > MaxReceiptBytes -> attachError.value = fileTooLargeMessage
                            else -> {
                                attachError.value = null
                                if (!viewModel.attachReceipt(id, bytes, context.contentResolver.getType(uri))) {
                                    attachError.value = receiptAttachFailedMessage
                                }
                            }
                        }
                    }
                }
            }

    // Target of the camera capture
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                val uri = cameraUri.value
                // TakePicture writes into the Uri that was stored in cameraUri before
                // the launch. If the capture was cancelled or no target was set, nothing is read.
                if (success && uri != null) {
                    // From here on, the flow is the same as in the gallery and document launchers.
                    scope.launch {
                        val bytes = withContext(Dispatchers.IO) {
                            runCatching {
                                context.contentResolver.openInputStream(uri)?.use { readAtMost(it, MaxReceiptBytes.toInt() + 1) }
                            }.getOrNull()
                        }
                        when {
                            bytes == null -> attachError.value = receiptAttachFailedMessage
                            bytes.size > MaxReceiptBytes -> attachError.value = fileTooLargeMessage
                            else -> {
                                attachError.value = null
                                if (!viewModel.attachReceipt(id, bytes, context.contentResolver.getType(uri))) {
                                    attachError.value = receiptAttachFailedMessage
                                }
                            }
                        }
                    }
                }
            }

    // The body gets system-bar insets padding, so the content stays clear of the status and
    // navigation bars.
    showSectionTitle(
            stringResource(StringResources.expense),
            Modifier.windowInsetsPadding(WindowInsets.systemBars)
    ) {
        // ExpensesContent takes every piece of state and all three launchers as positional
        // arguments, so their order must match its parameter list exactly.
        ExpensesContent(
                detailedExpense,
                group,
                id,
                userId,
                youLabel,
                guestLabel,
                labels,
                localBalances,
                devices,
                isLoading,
                serverBalances,
                viewModel,
                repo,
                cache,
                items,
                events,
                delete,
                select,
                receiptAttachFailedMessage,
                attachError,
                isAttaching,
                context,
                cameraLauncher,
                cameraUri,
                documentLauncher,
                galleryLauncher,
                showContainer,
                snackbarHostState,
                remove
        )
    }

    // The delete dialog is drawn after the content, so it appears on top; remove is also passed
    // into ExpensesContent, which is the other holder of this flag.
    if (remove.value) {
        val payerId = detailedExpense?.payerUserId
        // The payer is either the current user's id or "me"
        val isPayer = payerId != null && (payerId == userId || payerId == "me")
        // remember inside this if-branch is dropped when the dialog closes, so the typed text
        // starts empty each time the dialog opens.
        val address = remember { mutableStateOf("") }

        // Confirm is enabled only while validData is true. It deletes with the typed text and the
        // payer flag, then closes the dialog, then resets the controller, in that order.
        AlertDialog(
                onDismissRequest = { remove.value = false },
                confirmButton = {
                    TextButton(
                            enabled = validData,
                            onClick = {
                                viewModel.deleteExpense(id, address.value, isPayer)
                                remove.value = false
                                controller.reset()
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
                        // Only non-payers see this field; payers pass an empty string as
                        // deleteExpense's second argument.
                        OutlinedTextField(
                                value = address.value,
                                onValueChange = { address.value = it }
                        )
                    }
                }
        )
    }
}

/**
 * Reads the State's current value; called during composition, this counts as a read, so the caller
 * recomposes when the value changes.
 */
fun getText(state: State<String>): String = state.value

/**
 * Reads the stream into memory and stops at end of stream or once max bytes are held, whichever
 * comes first. Each read asks only for the room left, so the result never exceeds max. For
 * example, with max 20,000 the reads request 8192, 8192, then 3616 bytes. A return value of max
 * bytes therefore means "at least max", which is how callers detect an oversized file.
 */
private fun readAtMost(input: java.io.InputStream, max: Int): ByteArray {
    val out = java.io.ByteArrayOutputStream()
    val buf = ByteArray(8192)
    while (out.size() < max) {
        val n = input.read(buf, 0, minOf(buf.size, max - out.size()))
        if (n < 0) break
        out.write(buf, 0, n)
    }
    return out.toByteArray()
}









/**
 * Used as the middle tile's title in BalanceSummary; iOweLabel titles the last tile.
 */
val owedToMeLabel = LocalizedString("חייבים לי", "Owed to me")

val iOweLabel = LocalizedString("אני חייב", "I owe")



/**
 * Draws the wallet card: a row of two or three tiles, a thin divider, an optional total-spent row,
 * and the spending progress section. Tapping a tile calls its callback, and the two debt tiles can
 * be disabled by their flags.
 */
@Composable
internal fun BalanceSummary(
    data: BalancesResponse,
    mySpending: MySpending?,
    displayCurrency: String,
    rates: Map<String, Double>,
    owedToMeEnabled: Boolean,
    iOweEnabled: Boolean,
    showTotalSpent: Boolean,
    onTapOwedToMe: () -> Unit,
    onTapIOwe: () -> Unit,
    onTapSpending: () -> Unit,
    onTapBudget: () -> Unit
) {
    val mine = data.my
    // Both balances come in the display currency the response names, shown in whole units of displayCurrency.
    val owedToMeUsd = mine.owed.toUsd(data.displayCurrency, rates).convertToWholeUnits(displayCurrency, rates)
    val iOweUsd = mine.owe.toUsd(data.displayCurrency, rates).convertToWholeUnits(displayCurrency, rates)

    val spendingBudget: Double? = mySpending?.budget
    // Falls back from the budget's own currency to the spending summary's display currency, then
    // to this screen's display currency.
    val spendingBudgetCurrency: String = mySpending?.budgetCurrency
        ?: mySpending?.displayCurrency
        ?: displayCurrency
    val spent: Double = mySpending?.totalSpent ?: 0.0
    // Prefers the server's budgetUsedPct, a percentage divided by 100 and floored at 0. Without
    // it, uses spent / budget when the budget is positive; otherwise null. For example,
    // budgetUsedPct 125 gives 1.25, and with no percentage, 300 spent of a 400 budget gives 0.75.
    val spentPct: Double? = mySpending?.budgetUsedPct?.let { maxOf(0.0, it / 100.0) }
        ?: if (spendingBudget != null && !(spendingBudget <= 0.0)) {
            maxOf(0.0, spent / spendingBudget)
        } else {
            null
        }
    // remaining = (1 − spentPct) × budget. For example, 0.75 of 400 leaves 100, while 1.25 of 400
    // gives −100. Because spentPct is floored at 0, remaining never exceeds the budget, and a
    // budgetUsedPct without a budget still gives null.
    val remaining: Double? = if (spendingBudget != null && spentPct != null) {
        (1.0 - spentPct) * spendingBudget
    } else {
        null
    }

    // The modifier order matters. The shadow comes before the clip, so it falls outside the
    // rounded shape. The gradient is drawn under the gloss, and the border and edge glow sit on
    // top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = ItemModifiers.screenPadding, vertical = ItemModifiers.cardSpacing)
            .shadow(
                elevation = 10.dp,
                shape = RoundedCornerShape(ThemeDefaults.cardCornerRadius),
                clip = false,
                ambientColor = Color.Black.copy(alpha = 0.22f),
                spotColor = Color.Black.copy(alpha = 0.22f)
            )
            .clip(RoundedCornerShape(ThemeDefaults.cardCornerRadius))
            .background(cardGradient())
            .background(GlossBrush())
            .border(0.5.dp, Color.Black.copy(alpha = 0.2f), RoundedCornerShape(ThemeDefaults.cardCornerRadius))
            .edgeGlow(HighlightColor.copy(alpha = 0.6f), 0.dp, 1.4.dp, 7, 5, 4, 2)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = ItemModifiers.smallSpacing)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = ItemModifiers.cardSpacing, vertical = ItemModifiers.rowSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The budget tile and its divider appear only when remaining can be computed, so
                // the row holds two or three equal-weight tiles; a negative remaining is tinted
                // WarningRed.
                if (remaining != null) {
                    BalanceTile(
                        stringResource(leftToSpend),
                        formatMoney(spendingBudgetCurrency, remaining),
                        if (remaining < 0.0) WarningRed else SaveGreen,
                        Modifier.weight(1f),
                        onTapBudget
                    )
                    TileDivider()
                }
                BalanceTile(
                    stringResource(owedToMeLabel),
                    formatMoney(displayCurrency, owedToMeUsd),
                    GreenAccent,
                    Modifier.weight(1f),
                    onTapOwedToMe,
                    owedToMeEnabled
                )
                TileDivider()
                BalanceTile(
                    stringResource(iOweLabel),
                    formatMoney(displayCurrency, iOweUsd),
                    WarningRed,
                    Modifier.weight(1f),
                    onTapIOwe,
                    iOweEnabled
                )
            }

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = ItemModifiers.dividerInset),
                thickness = 0.5.dp,
                color = Color.White.copy(alpha = 0.16f)
            )

            // Shown when anything has been spent or the caller forces it. The amount uses
            // mySpending's own display currency, not displayCurrency, and the text is empty when
            // mySpending is null.
            if (spent > 0.0 || showTotalSpent) {
                WalletChevronRow(
                    totalSpentIcon(),
                    stringResource(StringResources.totalSpentSoFar),
                    mySpending?.let { formatMoney(it.displayCurrency, it.totalSpent) } ?: "",
                    onTapSpending
                )
                RowDivider()
            }

            showSpendingProgress(mySpending, displayCurrency, onTapBudget)
        }
    }
}

/**
 * Returns true when userName is non-null and either equals payerName or is the literal "me"; in
 * the "me" case, any payerName matches, including null.
 */
internal fun isCurrentUser(payerName: String?, userName: String?): Boolean =
    userName != null && (userName == payerName || userName == "me")

/**
 * Raw names carry a type prefix: "u:" looks up a group member by user id, "g:" looks up a guest by
 * id, and "n:" uses the rest as a free-text guest name. For example, "n:Driver" becomes the guest
 * label formatted with "Driver". Null, unknown prefixes and unmatched members resolve to the
 * "someone" string.
 */
@Composable
internal fun resolveParticipantName(rawName: String?, groupMembers: List<GroupMember>, guests: List<Guest>, currentUserName: String?): String {
    if (rawName == null) return stringResource(StringResources.someone)
    return when {
        rawName.startsWith("u:") -> {
            val foundMember = groupMembers.firstOrNull { it.userId == rawName.removePrefix("u:") }
            val memberName = foundMember?.let { member ->
                if (isCurrentUser(currentUserName, member.userId)) {
                    stringResource(StringResources.you, member.displayName)
                } else {
                    member.displayName
                }
            }
            memberName ?: stringResource(StringResources.someone)
        }
        rawName.startsWith("g:") -> {
            val foundGuest = guests.firstOrNull { it.id == rawName.removePrefix("g:") }
            // An unknown guest id still gets the guest label, filled with the generic guest word
            // instead of a name.
            stringResource(StringResources.guestLabel, foundGuest?.displayName ?: stringResource(StringResources.guest))
        }
        rawName.startsWith("n:") -> {
            stringResource(StringResources.guestLabel, rawName.removePrefix("n:"))
        }
        else -> stringResource(StringResources.someone)
    }
}

/**
 * The opt-in covers the experimental Material3 pull-to-refresh API used below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun financeScreen(controller: AppStateStore, request: OverlayRequest) {
    val group = controller.group ?: return
    val api = controller.device

    // The explicit factory builds FinanceViewModel with the device and group; the per-group key
    // makes recompositions and later visits reuse the same instance.
    val viewModel: FinanceViewModel = viewModel(
        key = "finance:" + group.id,
        factory = viewModelFactory { initializer { FinanceViewModel(api, group) } }
    )
    val entries by viewModel.entries.collectAsState()
    val currentUser by api.members.collectAsState()
    val itemState by viewModel.itemState.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val effectiveLang = LocalLanguage.current
    val userId = controller.name
    val fallbackLabel = stringResource(StringResources.itemFallbackLabel)

    // Loads once per group id; switching groups reruns load for the new group.
    LaunchedEffect(group.id) { viewModel.load() }

    // Orders entries newest first by createdAt; the sort isn't remembered, so it runs again on
    // every recomposition.
    val sortedEntries = entries.sortedWith(compareByDescending { it.createdAt })

    val pullState = rememberPullToRefreshState()

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(ItemModifiers.cardSpacing, ItemModifiers.cardSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back calls controller.reset(), the same call the delete dialog makes after a
            // deletion.
            IconButton(onClick = { controller.reset() }) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                text = stringResource(StringResources.budgetAmount),
                modifier = Modifier.weight(1f),
                style = ItemTextStyles.screenTitle
            )
        }

        // A pull refreshes the view model; the indicator shows while it refreshes.
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier.fillMaxSize(),
            state = pullState,
        ) {
            // The empty state still sits inside a LazyColumn, so a pull gesture on an empty list
            // reaches the pull-to-refresh box.
            if (sortedEntries.isEmpty()) {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item { FinanceEmptyState() }
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Each card gets the view model and the shared item state, so actions taken on
                    // a card go back through FinanceViewModel.
                    items(sortedEntries) { entry ->
                        FinanceEntryCard(entry, userId, fallbackLabel, effectiveLang, currentUser, itemState, viewModel)
                    }
                }
            }
        }
    }
}





/** This member's share of one expense — the matching `splits` row when there is one, otherwise the
 *  per-head (or equal) split. */
fun shareOf(e: Expense, me: ExpenseParticipant): Double {
    // A split row matches when its type equals the member's type, then on guestId for guests and
    // on userId for everyone else.
    val split = e.splits?.firstOrNull { s ->
        s.type == me.type && if (me.type == "guest") s.guestId == me.guestId else s.userId == me.userId
    }?.amount
    if (split != null) return split
    // The fallback order is perHeadShare, then amount divided by participantCount (or the
    // participants list size), then the whole amount when the count is 0. For example, 90 with no
    // perHeadShare and 3 participants gives 30.
    val count = e.participantCount ?: e.participants.size
    return e.perHeadShare ?: if (count > 0) e.amount / count else e.amount
}

/** Offline notice: an icon beside the cached-data message. */
@Composable
fun BalanceCard() {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = ItemModifiers.ScreenPadding, vertical = ItemModifiers.ItemMargin),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(SymbolCatalog.Offline, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(ItemModifiers.IconGap))
        Text(text = stringResource(StringResources.offlineShowingCached),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = AppTextStyles.Body,
        )
    }
}

/** A converted amount formatted in [lcy], e.g. "≈ ₪135". Null when [from] is already [lcy]. */
fun approximateAmount(
    amount: Double,
    from: String,
    lcy: String,
    rates: Map<String, Double>,
): String? {
    // Currency codes are compared case-insensitively, so "usd" against "USD" counts as the same
    // currency and returns null.
    if (from.equals(lcy, ignoreCase = true)) return null
    return "≈ ${CurrencyConverter.formatCurrency(lcy, CurrencyConverter.convert(amount, from, lcy, rates))}"
}

/** The personal-debts tab: an [ExpenseSplitScreen] in personal mode. */
@Composable
fun PersonalSection(controller: AppStateStore, request: OverlayRequest) {
    val onOpenAddExpense = remember(controller) { { controller.updateOptions(SheetKey.PERSONAL_EXPENSE_CREATE, emptyMap<String, Any>()) } }
    // Remembered per controller, so ExpenseSplitScreen gets the same lambda across recompositions
    // unless the controller changes.
    val onClose = remember(controller) { { controller.reset() } }
    ExpenseSplitScreen(
        controller,
        "personal",
        onClose = onClose,
    )
}

/** Renders an ISO date in the UI language; unparseable values fall back to their first 10 characters. */
fun formatDate(raw: String?, lang: Language): String {
    // Null or blank input gives an empty string. OffsetDateTime.parse needs a full timestamp with
    // an offset, so a bare date or a timestamp without an offset falls back to its first 10
    // characters.
    if (raw.isNullOrBlank()) return ""
    // Hebrew gets a Hebrew locale; every other language is formatted in English.
    val locale = if (lang == Language.HEBREW) Locale("he") else Locale.ENGLISH
    return runCatching {
        java.time.OffsetDateTime.parse(raw)
            .format(
                java.time.format.DateTimeFormatter.ofLocalizedDate(
                    java.time.format.FormatStyle.MEDIUM,
                ).withLocale(locale),
            )
    }.getOrElse { raw.take(10) }
}

/** The spending summary: the total paid, the group/personal split and the budget line, then every
 *  payment of mine (trip rows where I hold a positive share, plus personal rows). */
@Composable
internal fun SpendingDetails(
    spending: MySpending?,
    personalExpenses: ArrayList<PersonalExpense>,
    trip: ArrayList<Expense>,
    details: Map<String, ExpenseDetail>,
    userId: String?,
    pendingIds: Set<String>,
    actions: ExpenseRowActions?,
    onEditPersonal: (PaidRow) -> Unit,
) {
    LaunchedEffect(Unit) { }
    val language = LocalLanguage.current
    // Amounts default to ILS when no spending summary is present.
    val currency = spending?.displayCurrency ?: "ILS"

    // Personal rows are always included.
    val paidRows = ArrayList<PaidRow>(personalExpenses.size)
    for (p in personalExpenses) {
        // The last PaidRow argument marks a row as pending while its id is still in pendingIds.
        paidRows.add(PaidRow(p.id, p.title, p.amount, p.currency, p.spentAt, true, p.id in pendingIds))
    }
    // Trip rows: included when the user holds a positive share, taken from the expense itself or,
    // failing that, from its loaded detail.
    val tripRows = ArrayList<PaidRow>()
    for (e in trip) {
        val value = shareForUser(e.amount, e.perHeadShare, e.participants, e.splits, userId)
            ?: details[e.id]?.let { d -> shareForUser(d.amount, d.perHeadShare, d.participants, d.splits, userId) }
        // Rows with no computable share, a zero share or a negative share are left out.
        if (value != null && value > 0.0) {
            tripRows.add(PaidRow(e.id, e.title, value, e.currency, e.createdAt, false, e.id in pendingIds))
        }
    }
    // Trip and personal rows are merged into one list, sorted newest first by dateISO.
    val myTrip = (tripRows + paidRows).sortedWith(compareByDescending { it.dateISO })

    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = ItemModifiers.ScreenPadding, vertical = ItemModifiers.ItemMargin),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = ItemModifiers.SectionPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.size(56.dp).clip(CircleShape).background(AppColors.Accent),
                contentAlignment = Alignment.Center,
            ) {
                Icon(spendingIcon(), contentDescription = null, tint = Color.White, modifier = Modifier.size(28.dp))
            }
            Spacer(modifier = Modifier.height(ItemModifiers.ItemMargin))
            Text(text = stringResource(StringResources.actualPaidLabel),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.Body,
            )
            Text(text = CurrencyConverter.formatCurrency(currency, spending?.totalSpent ?: 0.0),
                style = AppTextStyles.Headline.copy(fontWeight = FontWeight.SemiBold),
            )
            if (spending != null) {
                Text(text = stringResource(
                    StringResources.groupAndPersonalShare,
                    CurrencyConverter.formatCurrency(currency, spending.groupShare),
                    CurrencyConverter.formatCurrency(currency, spending.personalTotal),
                ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = AppTextStyles.Caption,
                )
                // The budget line (with its overage), when the trip has a budget.
                val budgetUsed = budgetUsedFraction(
                    spent = spending.totalSpent,
                    budget = spending.budget,
                    usedPct = spending.budgetUsedPct,
                )
                // The budget line needs both a budget and a computed fraction; if either is
                // missing, nothing is shown.
                if (spending.budget != null && budgetUsed != null) {
                    val budgetCurrency = spending.budgetCurrency ?: currency
                    // Over budget shows the overage amount; at/under shows the used percent.
                    val overraun = if (budgetUsed > 1 && spending.budget > 0) {
                        (budgetUsed - 1) * spending.budget
                    } else {
                        null
                    }
                    // For example, a fraction of 1.25 on a budget of 400 shows an overage of 100
                    // in budgetCurrency, while a fraction of 0.75 shows 75 percent.
                    if (overraun != null) {
                        Text(
                            text = stringResource(
                                overBudgetFormat,
                                CurrencyConverter.formatCurrency(budgetCurrency, overraun),
                            ),
                            color = AppColors.Danger,
                            style = AppTextStyles.Caption,
                        )
                    } else {
                        // Rounded to a whole percent and floored at 0.
                        Text(text = stringResource(
                            StringResources.budgetUsedPercent,
                            kotlin.math.max(0, Math.round(budgetUsed * 100).toInt()),
                        ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = AppTextStyles.Caption,
                        )
                    }
                }
            }
        }
        SectionTitle(stringResource(StringResources.sharedWithGroupNotice))
        if (myTrip.isEmpty()) {
            Text(text = stringResource(StringResources.noPaymentsYet),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.Body,
            )
        } else {
            for (row in myTrip) {
                // Only personal rows that are not pending count as editable, and that flag drives
                // the checkbox's checked state.
                val editable = row.isPersonal && !row.pending
                // Remembered per actions and row, so the click lambda stays the same across
                // recompositions; with null actions a click does nothing.
                val onRowClick = remember(actions, row) { { actions?.onToggle(row) } }
                CheckboxRow(
                    checked = editable,
                    onClick = { onRowClick() },
                ) {
                    PaidRowContent(row, language, actions, personalExpenses, onEditPersonal)
                }
            }
            // The hint appears only under a non-empty list; an empty list shows the no-payments
            // text instead.
            Text(
                text = stringResource(addExpenseHint),
                modifier = Modifier.padding(top = ItemModifiers.ItemMargin),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTextStyles.Caption,
            )
        }
    }
}

fun labelString(): LocalizedString = labelText
