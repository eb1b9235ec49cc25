package app.expense

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.home.AppStateStore
import app.home.OverlayRequest
import app.icons.totalSpentIcon
import app.settings.LocalLanguage
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import app.support.convertToWholeUnits
import app.support.formatMoney
import app.support.toUsd
import app.ui.GlossBrush
import app.ui.GreenAccent
import app.ui.HighlightColor
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import app.ui.SaveGreen
import app.ui.ThemeDefaults
import app.ui.WarningRed
import app.ui.cardGradient
import app.ui.edgeGlow
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Guest
import com.elroria.app.data.MySpending

/**
 * The first argument is the Hebrew text and the second is the English.
 */
val overBudgetLabel = LocalizedString("חריגה מהתקציב", "Over budget")

val newExpense = LocalizedString("הוצאה חדשה", "New expense")

val discussion = LocalizedString("דיון", "Discussion")

val noMessagesYet = LocalizedString("אין הודעות עדיין.", "No messages yet.")

val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")

val send = LocalizedString("שליחה", "Send")

val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")

/**
 * %d receives the count of receipts already attached.
 */
val alreadyHasReceiptLabel = LocalizedString(
    "כבר יש %d קבלות — תתווסף עוד",
    "Already has %d — another will be added"
)

val owedToMeLabel = LocalizedString("חייבים לי", "Owed to me")

val iOweLabel = LocalizedString("אני חייב", "I owe")

val leftToSpend = LocalizedString("נותר לבזבז", "Left to spend")

val splitAmongFormat = LocalizedString("מתחלק בין (%d)", "Split among (%d)")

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
    val mine = data.myBalance
    // Both balances are treated as USD and then converted into displayCurrency before formatting.
    val owedToMeUsd = mine.owed.toUsd("USD", rates).convertToWholeUnits(displayCurrency, rates)
    val iOweUsd = mine.owe.toUsd("USD", rates).convertToWholeUnits(displayCurrency, rates)

    val spendingBudget: Double? = mySpending?.budget
    // The budget currency falls back to the spending's display currency, then to the screen's, so
    // formatMoney always gets a code.
    val spendingBudgetCurrency: String = mySpending?.budgetCurrency
        ?: mySpending?.displayCurrency
        ?: displayCurrency
    val spent: Double = mySpending?.totalSpent ?: 0.0
    // The server's budgetUsedPct is a percentage, so 125 becomes 1.25. Without it, the fraction is
    // spent/budget (50 of 200 gives 0.25), and only when a budget above zero exists. Either way it
    // never drops below 0.
    val spentPct: Double? = mySpending?.budgetUsedPct?.let { maxOf(0.0, it / 100.0) }
        ?: if (spendingBudget != null && !(spendingBudget <= 0.0)) {
            maxOf(0.0, spent / spendingBudget)
        } else {
            null
        }
    // This can go negative when over budget: a budget of 200 at 1.25 gives -50, which the tile
    // shows in WarningRed. If there is a percentage but no budget, the result stays null.
    val remaining: Double? = if (spendingBudget != null && spentPct != null) {
        (1.0 - spentPct) * spendingBudget
    } else {
        null
    }

    // The shadow comes before the clip and uses clip = false, so it falls outside the rounded
    // card. The gloss is painted over the gradient.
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
                // The left-to-spend tile appears only when remaining could be computed. Otherwise
                // the two balance tiles split the row between them.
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

            // The row also shows at zero spend when showTotalSpent is set. With no mySpending, the
            // amount is an empty string.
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
 * A null userName never matches. The literal "me" counts as the current user.
 */
internal fun isCurrentUser(payerName: String?, userName: String?): Boolean =
    userName != null && (userName == payerName || userName == "me")

@Composable
internal fun resolveParticipantName(rawName: String?, groupMembers: List<GroupMember>, guests: List<Guest>, currentUserName: String?): String {
    // Prefixes pick the source: "u:" looks up a member id, "g:" a guest id, and "n:" carries the
    // name itself. An unknown prefix or an id that isn't found shows the generic label, except for
    // guests.
    if (rawName == null) return stringResource(StringResources.someone)
    return when {
        rawName.startsWith("u:") -> {
            val foundMember = groupMembers.firstOrNull { it.id == rawName.removePrefix("u:") }
            val memberName = foundMember?.let { member ->
                if (isCurrentUser(currentUserName, member.id)) {
                    stringResource(StringResources.you, member.name)
                } else {
                    member.name
                }
            }
            memberName ?: stringResource(StringResources.someone)
        }
        rawName.startsWith("g:") -> {
            val foundGuest = guests.firstOrNull { it.id == rawName.removePrefix("g:") }
            stringResource(StringResources.guestLabel, foundGuest?.name ?: stringResource(StringResources.guest))
        }
        rawName.startsWith("n:") -> {
            stringResource(StringResources.guestLabel, rawName.removePrefix("n:"))
        }
        else -> stringResource(StringResources.someone)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun financeScreen(controller: AppStateStore, request: OverlayRequest) {
    // With no group selected, the screen draws nothing.
    val group = controller.group ?: return
    val api = controller.api

    // The key includes the group id, so each group gets its own FinanceViewModel instead of
    // reusing one built for another group.
    val viewModel: FinanceViewModel = viewModel(
        key = "finance:" + group.id,
        factory = viewModelFactory { initializer { FinanceViewModel(api, group) } }
    )
    val entries by viewModel.entries.collectAsState()
    val currentUser by api.currentUser.collectAsState()
    val itemState by viewModel.itemState.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val effectiveLang = LocalLanguage.current
    val userId = controller.userId
    val fallbackLabel = stringResource(StringResources.itemFallbackLabel)

    // Loading runs again whenever the group id changes.
    LaunchedEffect(group.id) { viewModel.load() }

    // Entries are newest first. sortedWith is stable, so entries with the same createdAt keep
    // their order.
    val sortedEntries = entries.sortedWith(compareByDescending { it.createdAt })

    val pullState = rememberPullToRefreshState()
    // The effect enters composition once per pull, so the Unit key starts one refresh. It is
    // cancelled if isRefreshing turns false before it finishes.
    if (pullState.isRefreshing) {
        LaunchedEffect(Unit) { viewModel.refresh() }
    }
    // Ends the pull indicator once the view model stops refreshing.
    LaunchedEffect(isRefreshing) {
        if (!isRefreshing) pullState.endRefresh()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(ItemModifiers.cardSpacing, ItemModifiers.cardSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { controller.goBack() }) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                text = stringResource(StringResources.budgetAmount),
                modifier = Modifier.weight(1f),
                style = ItemTextStyles.screenTitle
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(pullState.nestedScrollConnection)
        ) {
            // The empty state still sits inside a LazyColumn, so a pull gesture on an empty list
            // reaches the nested scroll connection.
            if (sortedEntries.isEmpty()) {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item { FinanceEmptyState() }
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    items(sortedEntries) { entry ->
                        FinanceEntryCard(entry, userId, fallbackLabel, effectiveLang, currentUser, itemState, viewModel)
                    }
                }
            }
            // The indicator stays hidden until the pull is past half its threshold, unless a
            // refresh is already running.
            if (pullState.progress > 0.5f || pullState.isRefreshing) {
                PullToRefreshContainer(
                    state = pullState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }
}
