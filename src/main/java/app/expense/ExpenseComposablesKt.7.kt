package app.expense

import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.settings.LocalizedString
import app.settings.StringResources
import app.home.AppStateStore
import app.network.NetworkStatus
import app.resolve
import app.ui.AppSheet
import app.ui.Spacing
import app.ui.icons.cachedClockIcon
import app.widgets.LoadingIndicator
import com.elroria.app.CrewApp
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.PersonalExpense
import kotlinx.coroutines.flow.MutableStateFlow

val overBudgetLabel = LocalizedString("חריגה מהתקציב", "Over budget")

val tripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")

val currentBudgetLabel = LocalizedString("התקציב הנוכחי: %s", "Current budget: %s")

val showReceipt = LocalizedString("הצגת קבלה", "Show receipt")

val discussion = LocalizedString("דיון", "Discussion")

val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")

val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")

val owesYouInTotal = LocalizedString("חייב/ת לך בסך הכל", "owes you in total")

/**
 * %d receives the number of receipts already attached.
 */
val alreadyHasReceiptLabel =
    LocalizedString(
        "כבר יש %d קבלות — תתווסף עוד",
        "Already has %d — another will be added",
    )

val confirm = LocalizedString("אישור", "Confirm")

/** Group finance tab: balance summary, who owes whom, expenses, budget editor and pending changes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showGroupFinance(controller: AppStateStore) {
    val device = controller.device
    val group = controller.group
    // Keyed per group, with "personal" when there is none, so switching groups creates a new
    // FinanceViewModel instead of reusing the previous group's state.
    val viewModel: FinanceViewModel = viewModel(
        key = "finance:" + (group?.id ?: "personal"),
        factory = viewModelFactory { initializer { FinanceViewModel(device, group) } },
    )
    val balances by device.balances.collectAsState()
    val expensesByGroup by device.expensesByGroup.collectAsState()
    val spendingByGroup by device.spendingByGroup.collectAsState()
    val personalExpenses by device.personalExpenses.collectAsState()
    val memberProfiles by device.memberProfiles.collectAsState()
    val memberNames by device.memberNames.collectAsState()
    val networkStatus by device.networkStatus.collectAsState()
    val failedLoads by device.failedLoads.collectAsState()
    val failedItems by viewModel.failedItems.collectAsState()
    val settlements by viewModel.settlements.collectAsState()
    val queuedSettlements by viewModel.queuedSettlements.collectAsState()
    val pendingExpenses by viewModel.pendingExpenses.collectAsState()
    val pendingPersonalExpenses by viewModel.pendingPersonalExpenses.collectAsState()
    val pendingEdits by viewModel.pendingEdits.collectAsState()
    val pendingDeletions by viewModel.pendingDeletions.collectAsState()
    val saving by viewModel.saving.collectAsState()
    val refreshing by viewModel.refreshing.collectAsState()
    val participants by viewModel.participants.collectAsState()
    val receiptStore = device.receiptStore
    // Remembered so that, without a receipt store, the same empty flow is reused across
    // recompositions rather than a new one being collected each time.
    val receiptsFlow = remember(receiptStore) { receiptStore?.receipts ?: MutableStateFlow(emptyMap()) }
    val receipts by receiptsFlow.collectAsState()
    val userId = controller.userId
    val balanceHeader = StringResources.balanceHeader.resolve()
    val balanceSubheader = StringResources.balanceSubheader.resolve()
    // Reloads whenever the group id changes, including when switching to or from the personal
    // view.
    LaunchedEffect(group?.id) { viewModel.load() }
    val applicationContext = LocalContext.current.applicationContext
    // Assumes the application object is a CrewApp; the cast throws otherwise. The locale store is
    // looked up once per composition lifetime.
    val localeStore = remember { (applicationContext as CrewApp).container.localeStore }
    LaunchedEffect(Unit) { viewModel.observeLocale(localeStore) }
    val response = if (group != null) balances[group.id] else null

    // Balances for this group are still loading and the last attempt did not fail
    if (group != null && response == null && networkStatus != NetworkStatus.OFFLINE &&
        !failedLoads.contains("finance:" + (group.id ?: "-"))
    ) {
        // The spinner replaces the whole tab. The early return also means no dialog or sheet is
        // shown while loading.
        Box(Modifier.fillMaxSize()) {
            LoadingIndicator(Modifier.align(Alignment.TopCenter))
        }
        return
    }

    // When offline, after a failed load, or with no group, an empty response in the device's
    // default currency is shown instead of a spinner.
    val balancesResponse = response ?: BalancesResponse(device.defaultCurrency())
    // A blank currency from the server falls back to "ILS".
    val currency = if (balancesResponse.currency.isBlank()) "ILS" else balancesResponse.currency
    val spending = if (group != null) spendingByGroup[group.id] else null
    val groupExpenses = (if (group != null) expensesByGroup[group.id] else null) ?: emptyList()
    val knownIds = groupExpenses.map { it.id }.toSet()
    // Server expenses plus queued ones not yet on the server, minus those queued for deletion
    val expenses = (groupExpenses + pendingExpenses.filter { it.id !in knownIds })
        .filter { it.id !in pendingDeletions }
    // Queued personal expenses come first, and any that the server list already contains by id are
    // dropped, so each id appears once.
    val personal = (pendingPersonalExpenses.filter { pending -> personalExpenses.none { it.id == pending.id } } +
        personalExpenses)
        .filter { it.id !in pendingDeletions }

    var pendingSettlement by remember { mutableStateOf<SettlementTarget?>(null) }
    var budgetEditorOpen by remember { mutableStateOf(false) }
    var pendingSheetOpen by remember { mutableStateOf(false) }
    var selectedPersonalExpense by remember { mutableStateOf<PersonalExpense?>(null) }
    var expandedSection by remember { mutableStateOf<FinanceSection?>(null) }
    // Starts null and is set after the first composition, so the expenses section runs its enter
    // animation instead of appearing already open.
    LaunchedEffect(Unit) { expandedSection = FinanceSection.EXPENSES }

    val pullState = rememberPullToRefreshState()
    // The effect enters composition when a pull starts refreshing, so each pull calls refresh
    // once. It is cancelled if refreshing ends first.
    if (pullState.isRefreshing) {
        LaunchedEffect(Unit) { viewModel.refresh() }
    }
    // Keeps the indicator in step with the view model, so refreshes not started by a pull also
    // show it and every refresh ends it.
    LaunchedEffect(refreshing) {
        if (refreshing) pullState.startRefresh() else pullState.endRefresh()
    }

    Box(Modifier.fillMaxSize().nestedScroll(pullState.nestedScrollConnection)) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = Spacing.bottomInset),
        ) {
            if (networkStatus == NetworkStatus.OFFLINE) {
                showOfflineBanner()
            }
            // Each toggle closes its section if it is open and otherwise opens it. Since
            // expandedSection holds one value, at most one section is open.
            balanceSummary(
                balancesResponse,
                spending,
                currency,
                memberNames,
                expandedSection == FinanceSection.OWED,
                expandedSection == FinanceSection.OWE,
                expenses.isNotEmpty() || personal.isNotEmpty(),
                { expandedSection = if (expandedSection == FinanceSection.OWED) null else FinanceSection.OWED },
                { expandedSection = if (expandedSection == FinanceSection.OWE) null else FinanceSection.OWE },
                { expandedSection = if (expandedSection == FinanceSection.EXPENSES) null else FinanceSection.EXPENSES },
                { budgetEditorOpen = true },
            )
            androidx.compose.animation.AnimatedVisibility(
                visible = expandedSection == FinanceSection.OWED,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
            ) {
                OwedSection(
                    balancesResponse, expenses, userId, balanceHeader, balanceSubheader, currency,
                    participants, memberProfiles, settlements, memberNames,
                ) { pendingSettlement = it }
            }
            androidx.compose.animation.AnimatedVisibility(
                visible = expandedSection == FinanceSection.OWE,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
            ) {
                OweSection(
                    balancesResponse, expenses, userId, balanceHeader, balanceSubheader, currency,
                    participants, memberProfiles, settlements, memberNames,
                )
            }
            if (pendingExpenses.isNotEmpty() || pendingDeletions.isNotEmpty() || pendingEdits.isNotEmpty()) {
                // Clock icon, built once and cached
                var clockIcon = cachedClockIcon
                if (clockIcon == null) {
                    clockIcon = ImageVector.Builder(
                        name = "clock",
                        defaultWidth = 24.dp,
                        defaultHeight = 24.dp,
                        viewportWidth = 24f,
                        viewportHeight = 24f,
                    ).apply {
                        path(
                            stroke = SolidColor(Color(0xFF000000)),
                            strokeLineWidth = 2f,
                            strokeLineCap = StrokeCap.Round,
                            strokeLineJoin = StrokeJoin.Round,
                        ) {
                            // Three 10-unit arcs from (22,12) trace a full circle centred at
                            // (12,12) in the 24×24 viewport.
                            moveTo(22f, 12f)
                            arcTo(10f, 10f, 0f, false, true, 12f, 22f)
                            arcTo(10f, 10f, 0f, false, true, 2f, 12f)
                            arcTo(10f, 10f, 0f, false, true, 22f, 12f)
                            close()
                        }
                        path(
                            stroke = SolidColor(Color(0xFF000000)),
                            strokeLineWidth = 2f,
                            strokeLineCap = StrokeCap.Round,
                            strokeLineJoin = StrokeJoin.Round,
                        ) {
                            // The hands run from (12,6) down to the centre, then out to (16,14).
                            moveTo(12f, 6f)
                            lineTo(12f, 12f)
                            lineTo(16f, 14f)
                        }
                    }.build()
                    cachedClockIcon = clockIcon
                }
                showInfoRow(clockIcon, StringResources.pendingChangesLabel.resolve())
            }
            androidx.compose.animation.AnimatedVisibility(
                visible = expandedSection == FinanceSection.EXPENSES,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
            ) {
                ExpensesSection(
                    device, group, expenses, personal, currency, userId, balanceHeader, balanceSubheader,
                    controller, memberNames, memberProfiles, settlements, pendingEdits, receipts,
                    { selectedPersonalExpense = it }, viewModel,
                ) { pendingSheetOpen = true }
            }
            if (failedItems.isNotEmpty()) {
                Button(
                    onClick = { controller.retryFailed() },
                    modifier = Modifier.padding(horizontal = Spacing.screen, vertical = Spacing.small),
                ) {
                    FailedItemsLabel(failedItems)
                }
            }
        }
        // The indicator appears only past half of the pull threshold, or while a refresh is
        // running.
        if (pullState.progress > 0.5f || pullState.isRefreshing) {
            PullToRefreshContainer(pullState, Modifier.align(Alignment.TopCenter))
        }
    }

    // Copied to a local so the delegated state can be smart-cast to non-null.
    val settlement = pendingSettlement
    if (settlement != null) {
        showAmountEntryDialog(
            settlement.title,
            settlement.amount,
            currency,
            saving,
            { amount ->
                viewModel.settle(settlement, amount, currency)
                // The dialog closes as soon as settle is called, without waiting for the result.
                pendingSettlement = null
            },
            { pendingSettlement = null },
        )
    }

    if (budgetEditorOpen) {
        // Precedence is the budget's own currency, then the spending currency, then the tab
        // currency.
        val budgetCurrency = spending?.budgetCurrency ?: if (spending != null) spending.currency else currency
        showBudgetEditor(
            spending?.budget,
            budgetCurrency,
            saving,
            { amount ->
                viewModel.saveBudget(spending, currency, amount)
                budgetEditorOpen = false
            },
            {
                viewModel.clearBudget()
                budgetEditorOpen = false
            },
            { budgetEditorOpen = false },
        )
    }

    if (pendingSheetOpen) {
        AppSheet({ pendingSheetOpen = false }) {
            PendingChangesContent(
                spending, personal, expenses, userId, queuedSettlements, pendingEdits, viewModel,
            ) { selectedPersonalExpense = it }
        }
    }

    // Copied to a local so the delegated state can be smart-cast to non-null.
    val selected = selectedPersonalExpense
    if (selected != null) {
        AppSheet({ selectedPersonalExpense = null }) {
            PersonalExpenseDetails(controller, selected) { selectedPersonalExpense = null }
        }
    }
}
