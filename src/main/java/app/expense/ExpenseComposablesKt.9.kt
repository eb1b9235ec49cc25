package app.expense

import android.support.v4.media.session.b_2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.support.CurrencyConverter
import app.documents.Trip
import app.i18n.ExpensesTitle
import app.i18n.LocalAppLanguage
import app.settings.LocalizedString
import app.i18n.PaidByFormat
import app.i18n.PaidByTotalFormat
import app.i18n.PendingSync
import app.i18n.PersonalLabel
import app.i18n.SplitCountFormat
import app.i18n.YouPaidTotalFormat
import app.i18n.YourShareFormat
import app.i18n.localized
import app.i18n.resolve
import app.receipts.ReceiptDialog
import app.split.userShare
import app.tags.FilterChipOption
import app.tags.TagEditItem
import app.tags.TagFilterRow
import app.theme.AppCard
import app.theme.AppTypography
import app.theme.Dimens
import com.elroria.app.data.Expense
import com.elroria.app.data.PersonalExpense
import kotlin.math.abs

val TripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")
val NoMessagesYet = LocalizedString("אין הודעות עדיין.", "No messages yet.")
val WriteMessage = LocalizedString("כתבו הודעה…", "Write a message…")
val ReceiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")
val AddReceiptLabel = LocalizedString("הוספת קבלה", "Add receipt")
val GroupLabel = LocalizedString("קבוצתית", "Group")
val AllExpenses = LocalizedString("כל ההוצאות", "All expenses")
val NoExpensesYet = LocalizedString("אין עדיין הוצאות.", "No expenses yet.")
val SummaryByTag = LocalizedString("סיכום לפי תגית", "Summary by tag")
val NoTag = LocalizedString("ללא תגית", "No tag")

/**
 * Expense screen: group and personal expenses in one list, with an optional
 * personal/group scope filter and a tag filter.
 */
@Composable
fun ExpensesContent(
    trip: Trip,
    tripId: String?,
    expenses: List<Expense>,
    myExpenses: List<PersonalExpense>,
    conversionCurrency: String,
    rates: Map<String, Double>,
    members: List<String>,
    guests: List<String>,
    userId: String,
    youLabel: String,
    guestLabel: String,
    pendingIds: Set<String>,
    offlineFileIds: Set<String>,
    onOpenGroupExpense: (String) -> Unit,
    onEditPersonal: (PersonalExpense) -> Unit,
    modifier: Modifier,
    onOpenSpending: () -> Unit,
    onCreateExpense: () -> Unit,
    tabFilterId: suspend (String, List<String>) -> Unit,
    extraFilterIds: suspend (String, List<String>) -> Unit,
) {
    LaunchedEffect(Unit) { }
    val language = LocalAppLanguage.current
    var filter by remember { mutableStateOf(ExpenseFilter.ALL) }
    var selectedTag by remember { mutableStateOf<String?>(null) }
    var showAllExpenses by remember { mutableStateOf(false) }
    var receiptToShow by remember { mutableStateOf<Pair<String, String>?>(null) }

    // Group and personal expenses as one list of rows, newest first.
    val unified = remember(
        expenses, myExpenses, conversionCurrency, rates, pendingIds, offlineFileIds, userId,
        members, guests, language, youLabel, guestLabel, tripId,
    ) {
        val groupEntries = expenses.map { e ->
            val payerName = displayName(
                e.payerUserId, e.payerGuestId, userId, members, guests, youLabel, guestLabel,
            )
            // The list of receipt ids wins. The single receiptFileId is used only when that list
            // is empty, and a null there gives no files.
            val allFiles = e.receiptFileIds.ifEmpty { listOfNotNull(e.receiptFileId) }
            // An explicit participantCount wins. An empty participants list gives null, so no
            // split count is shown rather than "0".
            val n = e.participantCount ?: e.participants.size.takeIf { it > 0 }
            val myShare = userShare(e.amount, e.splitMode, e.participants, e.shares, userId)
            val subtitle = buildList {
                // A share within half a cent of the total counts as the whole amount, so rounding
                // never shows "your share". For example, a 30.00 total with a share of 29.996
                // differs by 0.004 and gets the "paid by" line.
                if (myShare != null && abs(myShare - e.amount) >= 0.005) {
                    // The viewer's share differs from the total: lead with the share.
                    add(YourShareFormat.resolve(language).format(CurrencyConverter.formatCurrency(e.currency, myShare)))
                    approximateAmount(myShare, e.currency, conversionCurrency, rates)?.let { add(it) }
                    val total = CurrencyConverter.formatCurrency(e.currency, e.amount)
                    add(
                        if (e.payerGuestId == null && isSameParticipant(e.payerUserId, userId)) {
                            YouPaidTotalFormat.resolve(language).format(total)
                        } else {
                            PaidByTotalFormat.resolve(language).format(payerName, total)
                        }
                    )
                } else {
                    add(PaidByFormat.resolve(language).format(payerName, CurrencyConverter.formatCurrency(e.currency, e.amount)))
                    approximateAmount(e.amount, e.currency, conversionCurrency, rates)?.let { add(it) }
                }
                if (n != null) add(SplitCountFormat.resolve(language).format(n))
                if (allFiles.isNotEmpty()) add("📎")
                if (e.id in pendingIds) add(PendingSync.resolve(language))
            }
            ExpenseEntry(
                id = e.id,
                title = e.title,
                amount = myShare ?: e.amount,
                currency = e.currency,
                timestamp = e.createdAt,
                isPersonal = false,
                isPending = e.id in pendingIds,
                receiptOffline = allFiles.any { it in offlineFileIds },
                subtitle = subtitle.joinToString(" · "),
                tags = e.tags,
                // Group expenses can also be filtered by the trip's own label.
                tagsForEdit = e.tags + listOfNotNull(tripId),
                receiptFileId = null,
            )
        }
        val personalEntries = myExpenses.map { e ->
            val subtitle = buildList {
                add(PersonalLabel.resolve(language))
                add(CurrencyConverter.formatCurrency(e.currency, e.amount))
                approximateAmount(e.amount, e.currency, conversionCurrency, rates)?.let { add(it) }
                if (e.receiptFileId != null) add("📎")
                // A blank date is left out, so no empty segment appears between separators.
                formatDate(e.spentAt, language).takeIf { it.isNotBlank() }?.let { add(it) }
                if (e.id in pendingIds) add(PendingSync.resolve(language))
            }
            ExpenseEntry(
                id = e.id,
                title = e.title,
                amount = e.amount,
                currency = e.currency,
                timestamp = e.spentAt,
                isPersonal = true,
                isPending = e.id in pendingIds,
                receiptOffline = e.receiptFileId != null && e.receiptFileId in offlineFileIds,
                subtitle = subtitle.joinToString(" · "),
                tags = e.tags,
                tagsForEdit = e.tags,
                receiptFileId = e.receiptFileId,
            )
        }
        (personalEntries + groupEntries).sortedWith(compareByDescending { it.timestamp })
    }
    // The scope chips only make sense when both kinds of expenses are present.
    val showScopeChips = unified.any { it.isPersonal } && unified.any { !it.isPersonal }
    val scopedExpenses = remember(unified, filter) {
        unified.filter {
            when (filter) {
                ExpenseFilter.ALL -> true
                ExpenseFilter.PERSONAL -> it.isPersonal
                ExpenseFilter.GROUP -> !it.isPersonal
            }
        }
    }
    val visibleExpenses = remember(scopedExpenses, selectedTag) {
        // The tag filter matches tagsForEdit, so group rows also match on the trip label.
        scopedExpenses.filter { selectedTag == null || selectedTag in it.tagsForEdit }
    }
    val allTags = remember(scopedExpenses) {
        // Distinct and sorted, so each tag appears once and the chips keep a stable order between
        // recompositions.
        scopedExpenses.flatMap { it.tagsForEdit }.distinct().sorted()
    }
    val scopeChips = if (showScopeChips) {
        listOf(
            FilterChipOption("personal", PersonalLabel.localized(), filter == ExpenseFilter.PERSONAL),
            FilterChipOption("group", tripId ?: GroupLabel.localized(), filter == ExpenseFilter.GROUP),
        )
    } else {
        emptyList()
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.pageHorizontal, vertical = Dimens.pageVertical),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(ExpensesTitle.localized(), modifier = Modifier.weight(1f), style = AppTypography.title)
            IconButton(onClick = onOpenSpending) {
                Icon(Icons.Default.Info, contentDescription = null)
            }
        }
        if (scopeChips.isNotEmpty() || allTags.isNotEmpty()) {
            TagFilterRow(
                allTags,
                selectedTag,
                { tag: String? -> selectedTag = tag },
                Modifier.fillMaxWidth().padding(vertical = Dimens.small),
                scopeChips,
                { key: String ->
                    val target = if (key == "personal") ExpenseFilter.PERSONAL else ExpenseFilter.GROUP
                    // Tapping the active scope chip goes back to ALL. The tag is cleared because
                    // the tag list is rebuilt from the new scope and the old tag may not be in it.
                    filter = if (filter == target) ExpenseFilter.ALL else target
                    selectedTag = null
                },
                if (allTags.isNotEmpty()) {
                    { showAllExpenses = true }
                } else {
                    null
                },
            )
        }
        // The create button appears only when there are no expenses at all. When the filters hide
        // every row, the text below is shown instead.
        if (unified.isEmpty()) {
            NewExpenseButton(onCreateExpense)
        } else if (visibleExpenses.isEmpty()) {
            Text(
                NoExpensesYet.localized(),
                modifier = Modifier.padding(vertical = Dimens.large),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTypography.body,
            )
        } else {
            AppCard {
                visibleExpenses.forEach { entry ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                if (entry.isPersonal) {
                                    // A personal row is resolved by id in myExpenses. If the id is
                                    // gone, the tap does nothing.
                                    myExpenses.firstOrNull { it.id == entry.id }?.let(onEditPersonal)
                                } else {
                                    onOpenGroupExpense(entry.id)
                                }
                            }
                            .padding(vertical = Dimens.small),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(entry.title)
                            Text(entry.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        entry.receiptFileId?.let { fileId ->
                            IconButton(onClick = { receiptToShow = fileId to entry.title }) {
                                Text("📎")
                            }
                        }
                    }
                }
            }
        }
        // The summary follows the scope filter but not the tag filter.
        showBudgetSummary(scopedExpenses, conversionCurrency, rates)
    }
    receiptToShow?.let { (fileId, title) ->
        ReceiptDialog(trip, fileId, title, { receiptToShow = null })
    }
    if (showAllExpenses) {
        // The editor gets the stored tags, not tagsForEdit, so the trip label is never offered as
        // an editable tag.
        val items = scopedExpenses.map { TagEditItem(it.id, it.title, it.tags) }
        b_2.f(
            items,
            AllExpenses.localized(),
            true,
            { id: String, tags: List<String> ->
                val entry = scopedExpenses.firstOrNull { it.id == id }
                // The save goes to the personal or the group callback by the entry's kind. An id
                // that is no longer in scope is ignored.
                if (entry != null) {
                    if (entry.isPersonal) extraFilterIds(id, tags) else tabFilterId(id, tags)
                }
            },
            { showAllExpenses = false },
        )
    }
}
