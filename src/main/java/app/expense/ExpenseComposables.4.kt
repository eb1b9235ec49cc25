package app.expense

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.budget.budgetUsedFraction
import app.home.AppStateStore
import app.home.OverlayRequest
import app.icons.spendingIcon
import app.settings.Language
import app.settings.LocalLanguage
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import app.split.shareForUser
import app.support.CurrencyConverter
import app.ui.AppColors
import app.ui.AppTextStyles
import app.ui.CheckboxRow
import app.ui.ItemModifiers
import app.ui.SymbolCatalog
import com.elroria.app.data.Expense
import com.elroria.app.data.ExpenseDetail
import com.elroria.app.data.ExpenseParticipant
import com.elroria.app.data.MySpending
import com.elroria.app.data.PersonalExpense
import java.util.Locale

private val overBudgetFormat = LocalizedString("חריגה ב-%s", "%s over budget")
private val tripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")
private val discussion = LocalizedString("דיון", "Discussion")
private val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")
private val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")
private val owedToMe = LocalizedString("חייבים לי", "Owed to me")
private val iOwe = LocalizedString("אני חייב", "I owe")
private val whatItsMadeOf = LocalizedString("ממה מורכב החוב", "What it's made of")

private val paidByFormat = LocalizedString("%s · שילמו:", "%s · paid by:")
private val summaryByTag = LocalizedString("סיכום לפי תגית", "Summary by tag")

private val noTag = LocalizedString("ללא תגית", "No tag")

private val total = LocalizedString("סה״כ", "Total")

/** This member's share of one expense — the matching `splits` row when there is one, otherwise the
 *  per-head (or equal) split. */
fun shareOf(e: Expense, me: ExpenseParticipant): Double {
    // A guest is matched by guestId and a user by userId. Both cases also require the split type
    // to match the member's type.
    val split = e.splits?.firstOrNull { s ->
        s.type == me.type && if (me.type == "guest") s.guestId == me.guestId else s.userId == me.userId
    }?.amount
    if (split != null) return split
    // An explicit participantCount wins over the length of the participants list.
    val count = e.participantCount ?: e.participants.size
    // perHeadShare takes precedence over dividing. Example: 90 split among 3 gives 30. With a
    // count of 0 the whole amount is returned, which avoids a division by zero.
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
    // The comparison ignores case, so "ils" and "ILS" count as the same currency and yield null.
    if (from.equals(lcy, ignoreCase = true)) return null
    return "≈ ${CurrencyConverter.formatCurrency(lcy, CurrencyConverter.convert(amount, from, lcy, rates))}"
}

/** The personal-debts tab: an [ExpenseSplitScreen] in personal mode. */
@Composable
fun PersonalSection(controller: AppStateStore, request: OverlayRequest) {
    // The lambda is remembered per controller, so ExpenseSplitScreen gets the same callback
    // instance on each recomposition.
    val onOpenAddExpense = remember(controller) { { controller.openPersonalExpense() } }
    ExpenseSplitScreen(
        controller,
        "personal",
        onOpenAddExpense = onOpenAddExpense,
    )
}

/** Renders an ISO date in the UI language; unparseable values fall back to their first 10 characters. */
fun formatDate(raw: String?, lang: Language): String {
    // Null, empty or whitespace-only input gives an empty string rather than the fallback.
    if (raw.isNullOrBlank()) return ""
    val locale = if (lang == Language.HEBREW) Locale("he") else Locale.ENGLISH
    return runCatching {
        // OffsetDateTime.parse needs an offset in the value. A value without one fails to parse
        // and shows its first 10 characters, which for an ISO timestamp is the date part.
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
fun SpendingDetails(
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
    // When there is no summary yet, "ILS" is used for formatting, and the total shows as zero.
    val currency = spending?.displayCurrency ?: "ILS"

    // Personal rows are always included.
    val paidRows = ArrayList<PaidRow>(personalExpenses.size)
    for (p in personalExpenses) {
        paidRows.add(PaidRow(p.id, p.title, p.amount, p.currency, p.spentAt, true, p.id in pendingIds))
    }
    // Trip rows: included when the user holds a positive share, taken from the expense itself or,
    // failing that, from its loaded detail.
    val tripRows = ArrayList<PaidRow>()
    for (e in trip) {
        // The share is null when it can't be worked out from the expense or from its loaded
        // detail. The detail is consulted only in that case.
        val value = shareForUser(e.amount, e.perHeadShare, e.participants, e.splits, userId)
            ?: details[e.id]?.let { d -> shareForUser(d.amount, d.perHeadShare, d.participants, d.splits, userId) }
        // Rows with a zero or negative share are left out, along with rows where no share was
        // found.
        if (value != null && value > 0.0) {
            tripRows.add(PaidRow(e.id, e.title, value, e.currency, e.createdAt, false, e.id in pendingIds))
        }
    }
    // sortedWith is stable, so rows with equal dates keep trip rows ahead of personal ones,
    // because trip rows are concatenated first.
    val myTrip = (tripRows + paidRows).sortedWith(compareByDescending { it.date })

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
                // The budget line is skipped when there is no budget or when no used fraction
                // could be derived.
                if (spending.budget != null && budgetUsed != null) {
                    // When the budget has no currency of its own, it is formatted in the display
                    // currency.
                    val budgetCurrency = spending.budgetCurrency ?: currency
                    // Over budget shows the overage amount; at/under shows the used percent.
                    val overraun = if (budgetUsed > 1 && spending.budget > 0) {
                        (budgetUsed - 1) * spending.budget
                    } else {
                        null
                    }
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
                        // The percent is rounded and clamped at 0, so 0.456 shows as 46 and a
                        // negative fraction shows as 0. A fraction of exactly 1 shows as 100
                        // rather than as an overage.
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
                // Only personal rows that aren't pending count as editable, and that value drives
                // the checkbox state.
                val editable = row.personal && !row.pending
                // The click lambda is remembered per actions and row, so it keeps the same
                // identity across recompositions until either of those changes.
                val onRowClick = remember(actions, row) { { actions?.onToggle(row) } }
                CheckboxRow(
                    checked = editable,
                    onClick = onRowClick,
                ) {
                    PaidRowContent(row, language, actions, personalExpenses, onEditPersonal)
                }
            }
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
