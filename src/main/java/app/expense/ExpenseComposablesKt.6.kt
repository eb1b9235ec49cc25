package app.expense

import app.icons.expenseIcon
import app.settings.Language
import app.settings.StringResources
import app.support.showCurrency
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import app.ui.EventTypeColors
import app.settings.LocalizedString
import app.ui3.stringResource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

val OverBudget = LocalizedString(
    "\u05d7\u05e8\u05d9\u05d2\u05d4 \u05de\u05d4\u05ea\u05e7\u05e6\u05d9\u05d1",
    "Over budget",
)
val Discussion = LocalizedString("\u05d3\u05d9\u05d5\u05df", "Discussion")
val NoMessagesYet = LocalizedString(
    "\u05d0\u05d9\u05df \u05d4\u05d5\u05d3\u05e2\u05d5\u05ea \u05e2\u05d3\u05d9\u05d9\u05df.",
    "No messages yet.",
)
val ReceiptsFromExpenses = LocalizedString(
    "\u05e7\u05d1\u05dc\u05d5\u05ea \u05de\u05d4\u05d5\u05e6\u05d0\u05d5\u05ea",
    "Receipts from expenses",
)
val NoOneOwesYou = LocalizedString(
    "\u05d0\u05e3 \u05d0\u05d7\u05d3 \u05dc\u05d0 \u05d7\u05d9\u05d9\u05d1 \u05dc\u05da \u05db\u05e8\u05d2\u05e2 \u2713",
    "No one owes you right now \u2713",
)
val YouOweInTotal = LocalizedString(
    "\u05de\u05d2\u05d9\u05e2 \u05dc\u05d5/\u05dc\u05d4 \u05de\u05de\u05da \u05d1\u05e1\u05da \u05d4\u05db\u05dc",
    "you owe in total",
)
val AttachToWhichExpense = LocalizedString(
    "\u05dc\u05d0\u05d9\u05d6\u05d5 \u05d4\u05d5\u05e6\u05d0\u05d4 \u05dc\u05e9\u05d9\u05d9\u05da?",
    "Attach to which expense?",
)
val OwedToMe = LocalizedString("\u05d7\u05d9\u05d9\u05d1\u05d9\u05dd \u05dc\u05d9", "Owed to me")
val IOwe = LocalizedString("\u05d0\u05e0\u05d9 \u05d7\u05d9\u05d9\u05d1", "I owe")
val LeftToSpend = LocalizedString(
    "\u05e0\u05d5\u05ea\u05e8 \u05dc\u05d1\u05d6\u05d1\u05d6",
    "Left to spend",
)
val AllocatedOfTotal = LocalizedString(
    "\u2713 \u05d4\u05d5\u05e7\u05e6\u05d4 %1\$s \u05de\u05ea\u05d5\u05da %2\$s",
    "\u2713 Allocated %1\$s of %2\$s",
)
val LeftToAllocate = LocalizedString(
    "\u05e0\u05d5\u05ea\u05e8 \u05dc\u05d4\u05e7\u05e6\u05d5\u05ea %s",
    "%s left to allocate",
)
val OverByAmount = LocalizedString("\u05d7\u05e8\u05d9\u05d2\u05d4 \u05e9\u05dc %s", "%s over")
val NoTag = LocalizedString("\u05dc\u05dc\u05d0 \u05ea\u05d2\u05d9\u05ea", "No tag")

@Composable
fun ExpenseSummary(
    row: PaidRow,
    language: Language,
    onJumpToChat: (() -> Unit)?,
    onEdit: (() -> Unit)?,
) {
    // A pending row uses the travel color for its status text. Otherwise it uses the expense
    // color.
    val indicatorColor = if (row.pending) EventTypeColors.travel else EventTypeColors.expense
    val statusLabel = stringResource(
        if (row.pending) StringResources.OnePaidPendingMaybeAllocate else StringResources.OnePaidMaybeAllocate,
    )
    // A blank formatted date is dropped, so no empty segment appears between separators.
    val dateLabel = formatDate(row.dateISO, language).takeIf { it.isNotBlank() }
    val personalLabel = if (row.isPersonal) stringResource(StringResources.Personal) else null
    // Absent parts disappear together with their separator, e.g. "status · date" when the row is
    // not personal.
    val text = listOfNotNull(statusLabel, dateLabel, personalLabel).joinToString(" · ")
    val showPencil = remember { mutableStateOf(false) }
    val hasActions = onJumpToChat != null || onEdit != null
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (hasActions) Modifier.pointerInput(Unit) {
                        awaitEachGesture {
                            // The Initial pass sees the press before child elements such as the
                            // edit button do, and it consumes nothing, so taps still reach the
                            // children. The pencil appears on the first touch anywhere in the box.
                            // Nothing here sets it back to false.
                            awaitFirstDown(pass = PointerEventPass.Initial)
                            showPencil.value = true
                        }
                    } else Modifier,
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            SummaryContent(hasActions, showPencil.value, row.isPersonal, onEdit, text, indicatorColor)
        }
    }
}

@Composable
private fun BoxScope.SummaryContent(
    hasActions: Boolean,
    showPencil: Boolean,
    isPersonal: Boolean,
    onEdit: (() -> Unit)?,
    text: String,
    indicatorColor: Color,
) {
    if (hasActions) IconMessage(showPencil, isPersonal, onEdit)
    Text(
        text = text,
        color = indicatorColor,
        fontWeight = FontWeight.Normal,
        modifier = Modifier.align(Alignment.CenterStart).padding(end = if (hasActions) 56.dp else 0.dp),
    )
}

@Composable
private fun BoxScope.IconMessage(
    showPencil: Boolean,
    isPersonal: Boolean,
    onEdit: (() -> Unit)?,
    sizeDp: Int = 17
) {
    // Personal expenses never get the pencil, even when onEdit is supplied.
    if (isPersonal || !showPencil) return
    Box(
        modifier = Modifier.align(Alignment.CenterEnd),
        contentAlignment = Alignment.Center,
    ) {
        // hasActions can be true through onJumpToChat alone. In that case onEdit is null and the
        // button shows but does nothing.
        IconButton(onClick = { onEdit?.invoke() }) {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = null,
                modifier = Modifier.size(sizeDp.dp),
            )
        }
    }
}

@Composable
fun BalanceText(total: Double, allocated: Double, isRefund: Boolean, cur: String) {
    // Refunds never read remaining. They show allocated and total directly.
    val remaining = total - allocated
    // Refunds show how much of the total has been allocated instead of what is left or over.
    val (labelText, color) = if (isRefund) {
        stringResource(
            AllocatedOfTotal,
            cur.showCurrency(allocated),
            cur.showCurrency(total),
        ) to EventTypeColors.balance
    } else when {
        // Only a strictly positive remainder counts as "left". A remainder of exactly 0 falls to
        // the "over" branch with a zero amount. For example, total 100 and allocated 30 gives 70
        // left to allocate. Allocated 120 gives remaining -20, which is shown negated as 20 over.
        remaining > 0 -> stringResource(LeftToAllocate, cur.showCurrency(remaining)) to
            EventTypeColors.calendar
        else -> stringResource(OverByAmount, cur.showCurrency(-remaining)) to
            EventTypeColors.calendar
    }
    Text(
        text = labelText,
        modifier = Modifier.padding(vertical = ItemModifiers.smallSpacing),
        color = color,
        style = ItemTextStyles.label.copy(fontWeight = FontWeight.Normal),
    )
}

@Composable
fun AttachToExpenseSection(
    allExpenses: List<PaidRow>,
    isPersonal: Boolean,
    onPickExpense: (PaidRow?) -> Unit,
    onToggleScope: (Boolean) -> Unit,
) {
    // The scroll modifier is passed into the section, so its content scrolls when it is taller
    // than the screen.
    showSectionTitle(
        stringResource(AttachToWhichExpense),
        Modifier.verticalScroll(rememberScrollState()),
    ) {
        labeledFieldContent(allExpenses, isPersonal, onPickExpense, onToggleScope)
    }
}

@Composable
fun ExpenseRow(r: ReceiptItem, scope: String, selected: Boolean, isPersonal: Boolean, capped: Boolean, onToggle: () -> Unit,
               onTooltip: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onTooltip)
            .padding(horizontal = ItemModifiers.horizontalPadding, vertical = ItemModifiers.mediumSpacing),
        horizontalArrangement = Arrangement.spacedBy(ItemModifiers.mediumSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = expenseIcon(),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        val expense = r.expense
        // This column takes the leftover width, which keeps the amount and status pinned at the
        // end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(ItemModifiers.smallSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = expense.title,
                    modifier = Modifier.weight(1f, fill = false),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ItemTextStyles.title,
                )
                // index is zero-based, so index 1 of total 3 reads "2/3". The counter is hidden
                // when there is only one item.
                if (r.total > 1) Text(
                    text = "${r.index + 1}/${r.total}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = ItemTextStyles.caption,
                )
            }
            // A blank scope adds no caption line.
            if (scope.isNotBlank()) Text(
                text = scope,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = ItemTextStyles.caption,
            )
        }
        Text(
            text = expense.currency.showCurrency(expense.amount),
            style = ItemTextStyles.amount,
        )
        showStatusText(selected, isPersonal, capped, onToggle)
    }
}

@Composable
private fun labeledFieldContent(
    pagesSortedDesc: List<PaidRow>,
    isPersonal: Boolean,
    onPickExpense: (PaidRow?) -> Unit,
    onToggleScope: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onToggleScope(false) selects the non-personal scope. This button is bold while
        // isPersonal is false.
        TextButton(
            onClick = { onToggleScope(false) },
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = "משותף",
                fontWeight = if (!isPersonal) FontWeight.Bold else FontWeight.Normal,
            )
        }
        // onToggleScope(true) selects the personal scope. This button is bold while isPersonal is
        // true.
        TextButton(
            onClick = { onToggleScope(true) },
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = "אישי",
                fontWeight = if (isPersonal) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}

// Laid out left-to-right whatever the app language is.
@Composable
fun showLabeledButton(text: String, onValueChange: (String) -> Unit, width: Float = 86f
) {
    // The field has a fixed width in dp, taken from the width parameter (86 by default), rather
    // than filling its parent.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            singleLine = true,
            modifier = Modifier.width(width.dp),
        )
    }
}

// Laid out left-to-right whatever the app language is.
@Composable
fun LtrTextField(text: String, onValueChange: (String) -> Unit) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
