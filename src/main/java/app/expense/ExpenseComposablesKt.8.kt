package app.expense

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.budget.BudgetCalculator
import app.documents.CapturedDocument
import app.icons.budgetIcon
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import app.support.formatCurrency
import app.ui.BaseColors
import app.ui.EventTypeColors
import app.ui.IconComposable
import app.ui.IconGlyphs
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import com.elroria.app.data.MySpending
import kotlin.math.max
import kotlin.math.min

val overBudgetLabel = LocalizedString("חריגה מהתקציב", "Over budget")

val overBudgetFormat = LocalizedString("חריגה ב-%s", "%s over budget")

val tripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")

val setTripBudgetPrompt = LocalizedString(
    "להגדיר תקציב טיול",
    "Set a trip budget"
)

val tripBudgetLabel2 = LocalizedString("תקציב הטיול", "Trip budget")

val showReceipt = LocalizedString(
    "הצגת קבלה",
    "Show receipt"
)

val availableOffline = LocalizedString(
    "זמין אופליין",
    "Available offline"
)

val availableOfflineHint = LocalizedString(
    "זמין אופליין",
    "Available offline"
)

val receiptAttachFailed = LocalizedString(
    "צירוף הקבלה נכשל. נסו שוב.",
    "Couldn't attach the receipt. Try again."
)

val fromDocuments = LocalizedString("מתוך מסמכים", "From documents")

val newExpense = LocalizedString("הוצאה חדשה", "New expense")

val discussion = LocalizedString("דיון", "Discussion")

val noMessagesYet = LocalizedString(
    "אין הודעות עדיין.",
    "No messages yet."
)

val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")

val send = LocalizedString("שליחה", "Send")

val receiptsFromExpenses = LocalizedString(
    "קבלות מהוצאות",
    "Receipts from expenses"
)

val owedToMe = LocalizedString("חייבים לי", "Owed to me")

val owesYouInTotal = LocalizedString(
    "חייב/ת לך בסך הכל",
    "owes you in total"
)

val alreadyHasReceiptLabel = LocalizedString(
    "כבר יש %d קבלות — תתווסף עוד",
    "Already has %d — another will be added"
)

val chooseAnotherPayer = LocalizedString(
    "בחר משלם אחר",
    "Choose another payer"
)

val everyone = LocalizedString("@כולם", "@everyone")

val tags = LocalizedString("תגיות", "Tags")

val iOwe = LocalizedString("אני חייב", "I owe")

val allExpenses = LocalizedString("כל ההוצאות", "All expenses")

fun readBoolean(state: MutableState<Boolean>): Boolean {
    return state.value
}

/** Trip budget row with a progress bar; without a budget it shows a prompt to set one. */
@Composable
fun showSpendingProgress(spending: MySpending?, fallbackCurrency: String, onClick: () -> Unit) {
    val ratio = BudgetCalculator.ratio(spending?.totalSpent ?: 0.0, spending?.budget, spending?.budgetUsedPct)
    val hasBudget = spending?.budget != null && ratio != null
    // Display currency is preferred, then the spending currency, then the caller's fallback.
    val currency = spending?.displayCurrency ?: (spending?.currency ?: fallbackCurrency)
    if (!hasBudget) {
        showTitleRow(budgetIcon, stringResource(setTripBudgetPrompt), "", onClick, BaseColors.link)
        return
    }
    // Past this point ratio is non-null because hasBudget was checked above. Above 0.9 (more than
    // 90% spent), the caption and bar switch to the danger colour.
    val angryRatio = ratio!! > 0.9
    // Rounded and floored at 0 but not capped, so overspending can show above 100. For example,
    // ratio 0.456 gives 46.
    val pct = max(0, Math.round(100 * ratio).toInt())
    val budget = spending!!.budget!!
    // Amount spent beyond the budget, derived from the ratio. For example, ratio 1.25 with budget
    // 400 gives 100 over. A zero or negative budget yields null, so the caption falls back to the
    // plain over-budget label.
    val over = if (ratio > 1.0 && budget > 0.0) (ratio - 1.0) * budget else null

    // Order matters here. An exact overrun amount wins. Otherwise, between 90% and 100% (or an
    // overrun with no positive budget), the plain over-budget label is shown. Otherwise the
    // caption is a percentage of the budget.
    val caption = when {
        over != null -> stringResourceFormat(overBudgetFormat, formatCurrency(currency, over))
        angryRatio -> stringResource(overBudgetLabel)
        else -> "$pct% · " + stringResourceFormat(StringResources.ofBudgetFormat, formatCurrency(currency, budget))
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 50.dp)
            .padding(horizontal = ItemModifiers.horizontalPadding, vertical = ItemModifiers.verticalPadding),
        horizontalArrangement = Arrangement.spacedBy(ItemModifiers.iconSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconComposable(budgetIcon, EventTypeColors.tileTint, size = 29.dp)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(ItemModifiers.smallSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(tripBudgetLabel),
                    modifier = Modifier.weight(1f),
                    color = BaseColors.textPrimary,
                    style = ItemTextStyles.body,
                )
                Text(
                    caption,
                    color = if (angryRatio) BaseColors.danger else BaseColors.textSecondary,
                    maxLines = 1,
                    style = ItemTextStyles.caption.copy(fontWeight = FontWeight.e),
                )
            }
            // The ratio can exceed 1 or fall below 0, so it is clamped to the 0..1 range the
            // indicator accepts.
            LinearProgressIndicator(
                progress = min(1.0, max(0.0, ratio)).toFloat(),
                modifier = Modifier.fillMaxWidth().height(4.dp),
                color = if (angryRatio) BaseColors.danger else BaseColors.accent,
                trackColor = Color.d.copy(alpha = 0.18f),
            )
        }
    }
}

/** Drops the saved selection and raises the flag once its ids no longer match the current selection. */
fun clearSelectionIfChanged(
    selectionState: MutableState<SavedSelection?>,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    changedState: MutableState<Boolean>,
) {
    val value = selectionState.value
    // With no saved selection nothing happens and the flag is left as it is.
    if (value != null) {
        val ids = value.items.map { it.id }
        // Compared as sets, so order and duplicate ids do not count as a change.
        if (ids.toSet() != selectedIds(firstState, secondState, thirdState)) {
            selectionState.value = null
            // The flag is only ever raised here, never reset.
            changedState.value = true
        }
    }
}

@Composable
fun showTitleRow(
    icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit,
    titleColor: Color = BaseColors.textPrimary,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 44.dp)
            .padding(horizontal = ItemModifiers.horizontalPadding, vertical = ItemModifiers.verticalPadding),
        horizontalArrangement = Arrangement.spacedBy(ItemModifiers.iconSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconComposable(icon, EventTypeColors.tileTint, size = 29.dp)
        Text(title, modifier = Modifier.weight(1f), color = titleColor, style = ItemTextStyles.body)
        // An empty subtitle omits the text entirely. The budget prompt row passes "".
        if (subtitle.isNotEmpty()) {
            Text(
                subtitle,
                color = BaseColors.textPrimary,
                style = ItemTextStyles.detail.copy(fontWeight = FontWeight.f),
            )
        }
        Icon(
            IconGlyphs.Chevron,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = BaseColors.textSecondary,
        )
    }
}

fun <T> attachDocument(
    tooLargeMessage: String,
    errorState: MutableState<String?>,
    documentState: MutableState<CapturedDocument?>,
    staleState: MutableState<T?>,
    document: CapturedDocument?,
) {
    // A null document leaves every state unchanged.
    if (document != null) {
        // 15 MiB upper limit
        if (document.bytes.size > 15L * 1024 * 1024) {
            // On rejection the previously attached document and the stale state are kept.
            errorState.value = tooLargeMessage
        } else {
            errorState.value = null
            documentState.value = document
            // Accepting a new document clears the stale state.
            staleState.value = null
        }
    }
}

@Composable
fun showDivider() {
    HorizontalDivider(
        modifier = Modifier
            .padding(start = ItemModifiers.horizontalPadding + 29.dp + ItemModifiers.iconSpacing),
        thickness = 0.5.dp,
        color = Color.d.copy(alpha = 0.14f),
    )
}

@Composable
fun showBalanceDelta(receiverAmount: Double, allocated: Double, isSplit: Boolean, currency: String) {
    val remaining = receiverAmount - allocated
    // A split always shows the allocated-of-total text, whatever remains.
    val (text, color) = if (isSplit) {
        stringResourceFormat(allocatedOfTotal, formatCurrency(currency, allocated), formatCurrency(currency, receiverAmount)) to EventTypeColors.success
    } else if (remaining > 0.0) {
        stringResourceFormat(leftToAllocate, formatCurrency(currency, remaining)) to EventTypeColors.warning
    } else {
        // This also covers remaining exactly 0, which shows a zero overrun. For example, receiver
        // 100 with allocated 120 shows 20 over.
        stringResourceFormat(overByAmount, formatCurrency(currency, -remaining)) to EventTypeColors.warning
    }
    Text(
        text,
        modifier = Modifier.padding(vertical = ItemModifiers.smallSpacing),
        color = color,
        style = ItemTextStyles.caption.copy(fontWeight = FontWeight.e),
    )
}
