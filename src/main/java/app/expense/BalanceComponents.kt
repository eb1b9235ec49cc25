/*
 * Provides the Compose pieces of an expense-sharing screen and one non-UI routine that turns
 * split-dialog state into a SplitResult. For the balance list, debts from a BalancesResponse are
 * narrowed to those involving the current user on the chosen side. Each debt is then explained by
 * rebuilding itemized lines from the raw expense and settlement lists and passing them with the
 * debt total to PriceBreakdownCard. The split routine reads the dialog's MutableState holders,
 * rounds shares to cents, then calls onConfirm before onDismiss. User-facing labels are
 * LocalizedString values resolved against the current language.
 */
package app.expense

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.api.DebtParty
import app.settings.LocalAppLanguage
import app.settings.LocalizedString
import app.settings.localized
import app.settings.resolve
import app.support.CurrencyConverter
import app.ui.CheckboxRow
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.Expense
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Guest
import com.elroria.app.data.Settlement
import java.math.BigDecimal
import kotlin.math.abs
import kotlin.math.round
import app.documents.DropdownMenuContent
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.Language
import app.ui.Corners
import app.ui.Spacing
import com.elroria.app.data.ExpenseComment
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign

// Shared labels, the quantity stepper, the balance rows and the split confirmation.
// These members are declared with the rest of the object:
// amountsDerivedNote: LocalizedString
// shareAmountFor(Double, MutableState, MutableState, String): Double
// shareFor(Double, Int, MutableState, MutableState, MutableState, MutableState, MutableState, String): Double
// isCurrentUser(String, String): Boolean
// shareOf(Expense, ExpenseParticipant): Double
// formatDate(String, Language): String
internal object BalanceComponents {

    private val overBudgetLabel = LocalizedString(he = "חריגה מהתקציב", en = "Over budget")
    private val tripBudgetLabel = LocalizedString(he = "תקציב טיול", en = "Trip budget")
    private val setTripBudgetPrompt = LocalizedString(
        he = "להגדיר תקציב טיול", en = "Set a trip budget",
    )
    private val discussion = LocalizedString(he = "דיון", en = "Discussion")
    private val receiptsFromExpenses = LocalizedString(
        he = "קבלות מהוצאות", en = "Receipts from expenses",
    )
    private val noOneOwesYou = LocalizedString(
        he = "אף אחד לא חייב לך כרגע ✓",
        en = "No one owes you right now ✓",
    )
    private val noOwedByYou = LocalizedString(
        he = "אינך חייב לאף אחד כרגע ✓",
        en = "You don't owe anyone right now ✓",
    )
    /**
     * The %s is filled with the expense title when breakdown lines are built in balanceRows,
     * giving for example Share of "Dinner".
     */
    private val shareOfFormat = LocalizedString(he = "חלק ב״%s״", en = "Share of \"%s\"")
    private val repaymentReceived = LocalizedString(
        he = "החזר שהתקבל", en = "Repayment received",
    )
    private val repaymentPaid = LocalizedString(he = "החזר ששילמת", en = "Repayment you paid")
    /**
     * The %d placeholder takes an integer count, and the %s in the next format takes a single
     * string.
     */
    private val splitAmongFormat = LocalizedString(he = "מתחלק בין (%d)", en = "Split among (%d)")
    private val paidByFormat = LocalizedString(he = "%s · שילמו:", en = "%s · paid by:")
    private val noTag = LocalizedString(he = "ללא תגית", en = "No tag")

    // ═════════════════════════════════════════════════════ Quantity stepper

    @Composable
    fun QuantityStepper(value: Int, onChange: (Int) -> Unit) {
        // The stepper does not clamp: at 0 the minus button still reports -1, so the caller's
        // onChange must enforce any bounds.
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { onChange(value - 1) }) {
                Text("−")
            }
            Text(
                text = value.toString(), style = ItemTextStyles.body.copy(fontWeight = FontWeight.SemiBold),
                modifier = Modifier.padding(horizontal = 18.dp),
            )
            IconButton(onClick = { onChange(value + 1) }) {
                Text("+")
            }
        }
    }

    // ═════════════════════════════════════════════════════════ Balance row

    @Composable
    fun balanceRows(
        isOwed: Boolean,
        selectedMemberId: String?,
        response: BalancesResponse,
        expenses: List<Expense>,
        settlements: List<Settlement>,
        members: List<GroupMember>,
        guests: List<Guest>,
        currentUserId: String,
        youLabel: String,
        guestLabel: String,
        displayCurrency: String,
        rates: Map<String, Double>,
        onMarkSettled: (DebtParty) -> Unit,
    ) {
        val lang = LocalAppLanguage.current
        // Three passes run in turn. The first keeps debts where the current user is the creditor
        // (isOwed) or the debtor; the literal id "me" counts as the current user. The second drops
        // debts whose counterparty is also the current user. The third keeps only the selected
        // counterparty when selectedMemberId is not null.
        val filtered = response.debts.filter { d ->
            if (isOwed) {
                d.to.id == currentUserId || d.to.id == "me"
            } else {
                d.from.id == currentUserId || d.from.id == "me"
            }
        }.filter { d ->
            val party = if (isOwed) d.from else d.to
            party.id != currentUserId && party.id != "me"
        }.filter { d ->
            val party = if (isOwed) d.from else d.to
            selectedMemberId == null || party.id == selectedMemberId
        }

        // Returning here also skips the footnote at the bottom, so an empty side shows only the
        // empty-state message.
        if (filtered.isEmpty()) {
            Text(
                text = (if (isOwed) noOneOwesYou else noOwedByYou).localized(),
                style = ItemTextStyles.emptyState,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = ItemModifiers.spacingLarge),
            )
            return
        }

        // Largest debt first. An amountDisplay of exactly 0.0 is treated as absent, and amountUsd
        // is converted with the given rates instead, so a debt that truly is zero still goes
        // through conversion.
        val sorted = filtered.sortedByDescending { d ->
            val across = d.amountDisplay
            if (across != 0.0) across
            else CurrencyConverter.toDisplayCurrency(BigDecimal.valueOf(d.amountUsd), displayCurrency, rates)
        }

        sorted.forEach { d ->
            val party = if (isOwed) d.from else d.to
            val otherId = party.id
            val otherType = party.type
            // The name is resolved in order: the "you" label, then the debt's own non-blank name.
            // A guest is next looked up by id and falls back to guestLabel. A member is looked up
            // by userId and falls back to the raw id.
            val name = if (otherId == currentUserId || otherId == "me") youLabel
            else party.name?.takeIf { it.isNotBlank() }
                ?: if (otherType == "guest") guests.firstOrNull { it.id == otherId }
                    ?.displayName?.takeIf { it.isNotBlank() } ?: guestLabel
                else members.firstOrNull { it.userId == otherId }
                    ?.displayName?.takeIf { it.isNotBlank() } ?: otherId

            // Same rule as the sort key, so the card total matches the order the cards appear in.
            val amount = if (d.amountDisplay != 0.0) d.amountDisplay
            else CurrencyConverter.toDisplayCurrency(BigDecimal.valueOf(d.amountUsd), displayCurrency, rates)

            val member = members.firstOrNull { it.userId == otherId }
            // The breakdown is rebuilt from the full expense and settlement lists on its own, so
            // its lines need not add up to the debt total shown on the card.
            val items = buildList {
                expenses.forEach { expense ->
                    if (expense.participants.isEmpty()) return@forEach
                    // When payers is null or empty, the single-payer fields are used with the
                    // whole amount. In both cases a guest id takes precedence over a user id.
                    val payers = if (expense.payers.isNullOrEmpty()) {
                        listOf((expense.payerGuestId ?: expense.payerUserId) to expense.amount)
                    } else {
                        expense.payers!!.map { (it.guestId ?: it.userId) to it.amount }
                    }
                    val totalPaid = payers.sumOf { it.second }
                    // Expenses with no positive payment are skipped; this also keeps the division
                    // by totalPaid below from dividing by zero.
                    if (totalPaid <= 0) return@forEach

                    val myPaid: Double
                    val myShare: Double
                    when {
                        // When owed, only expenses the current user paid count, and the share is
                        // the counterparty's, matched by guest or user id according to the
                        // counterparty type. Otherwise, only expenses the counterparty paid count,
                        // and the share is the current user's.
                        isOwed -> {
                            val mine = payers.filter { isCurrentUser(currentUserId, it.first) }.sumOf { it.second }
                            if (mine <= 0) return@forEach
                            myPaid = mine
                            val participant = expense.participants.firstOrNull { p ->
                                if (otherType == "guest") p.type == "guest" && p.guestId == otherId
                                else p.type == "user" && p.userId == otherId
                            } ?: return@forEach
                            myShare = shareOf(expense, participant)
                        }
                        else -> {
                            val mine = payers.filter { it.first == otherId }.sumOf { it.second }
                            if (mine <= 0) return@forEach
                            myPaid = mine
                            val participant = expense.participants.firstOrNull {
                                it.type == "user" &&
                                    isCurrentUser(currentUserId, if (it.type == "guest") it.guestId else it.userId)
                            } ?: return@forEach
                            myShare = shareOf(expense, participant)
                        }
                    }
                    // The share is weighted by the payer's part of the payment, then converted
                    // from the expense currency. Example: a 90 expense where you paid 60 and the
                    // counterparty's share is 30 gives 60 / 90 × 30 = 20.
                    val net = CurrencyConverter.convert(
                        myPaid / totalPaid * myShare, expense.currency, displayCurrency, rates,
                    )
                    // Lines worth less than one cent in the display currency are left out.
                    if (abs(net) < 0.01) return@forEach
                    add(
                        BreakdownItem(
                            shareOfFormat.resolve(lang).format(expense.title),
                            formatDate(expense.createdAt, lang),
                            net,
                            false,
                        )
                    )
                }

                // Settlements match by counterparty. When owed, a settlement counts only if it was
                // paid to the current user by this counterparty, whose user id is preferred over
                // guest id. Otherwise it counts only if the current user, as a user, paid it to
                // this counterparty's user id. The trailing true marks these lines as repayments.
                settlements.forEach { s ->
                    val otherParty = s.from.userId ?: s.from.guestId
                    val net = CurrencyConverter.convert(s.amount, s.currency, displayCurrency, rates)
                    if (abs(net) < 0.01) return@forEach
                    val label: String
                    if (isOwed) {
                        if (!isCurrentUser(currentUserId, s.toUserId) || otherParty != otherId) return@forEach
                        label = repaymentReceived.resolve(lang)
                    } else {
                        val fromUserId = s.from.userId
                        if (s.toUserId != otherId || fromUserId == null || !isCurrentUser(currentUserId, fromUserId)) return@forEach
                        label = repaymentPaid.resolve(lang)
                    }
                    add(BreakdownItem(label, formatDate(s.createdAt, lang), net, true))
                }
            }

            // onMarkSettled receives the counterparty taken from the debt, not the resolved
            // member.
            CheckboxRow.SectionTitle(name)
            CheckboxRow.SectionCard {
                PriceBreakdownCard(
                    items = items,
                    isOwed = isOwed,
                    onMarkSettled = { onMarkSettled(party) },
                    member = member,
                    name = name,
                    total = amount,
                    currency = displayCurrency,
                )
            }
        }

        // Shown once, after every card.
        Text(
            text = amountsDerivedNote.localized(),
            style = ItemTextStyles.footnote,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = ItemModifiers.spacingMedium, bottom = 0.dp),
        )
    }

    // ═════════════════════════════════════════════════ SplitDialog helpers

    fun confirmSplit(
        isValid: Boolean,
        participants: ArrayList<SplitParty>,
        total: Double,
        allParticipants: List<SplitParty>,
        onConfirm: (SplitResult) -> Unit,
        onDismiss: () -> Unit,
        count: Int,
        mode: MutableState<SplitMode>,
        selectedIds: MutableState<Set<String>>,
        percentInputs: MutableState<Map<String, String>>,
        amountInputs: MutableState<Map<String, String>>,
        weights: MutableState<Map<String, Int>>,
        payerIds: MutableState<Set<String>>,
        paidInputs: MutableState<Map<String, String>>,
    ) {
        if (isValid) {
            // Each share is rounded to cents with round(x * 100) / 100 before any adjustment.
            var shares = participants.map {
                PartyAmount(
                    it.tag,
                    round(shareFor(total, count, mode, selectedIds, percentInputs, amountInputs, weights, it.tag) * 100) / 100,
                )
            }
            // Outside amount mode the last share absorbs the rounding difference
            if (mode.value != SplitMode.AMOUNTS && shares.isNotEmpty()) {
                // Example: a total of 100 split equally three ways gives 33.33 each, summing to
                // 99.99. The last share becomes 33.34, so the shares sum exactly to total.
                val sum = shares.sumOf { it.amount }
                val last = shares.last()
                val adjusted = shares.last().amount + (total - sum)
                shares = shares.dropLast(1) + last.copy(amount = round(adjusted * 100) / 100)
            }

            // A single payer is credited with the whole total whatever paidInputs holds. With
            // several payers, each selected one is listed in allParticipants order with its
            // rounded entered amount, and no last-item adjustment is made here.
            val payerShares = if (payerIds.value.size == 1) {
                listOf(PartyAmount(payerIds.value.first(), total))
            } else {
                allParticipants.filter { payerIds.value.contains(it.tag) }
                    .map { PartyAmount(it.tag, round(shareAmountFor(total, payerIds, paidInputs, it.tag) * 100) / 100) }
            }

            // Ordinal 2 keeps the typed amounts, ordinal 3 the integer weights (default 1)
            val inputs: Map<String, Double> = when (mode.value.ordinal) {
                // A missing or unparseable amount becomes 0.0, and negative weights are clamped to
                // 0.
                2 -> participants.associate {
                    it.tag to (CurrencyConverter.parseAmount(amountInputs.value[it.tag].orEmpty()) ?: 0.0)
                }
                3 -> participants.associate { it.tag to maxOf(0, weights.value[it.tag] ?: 1).toDouble() }
                else -> emptyMap()
            }

            // When isValid is false nothing happens at all, so the dialog stays open and no result
            // is emitted.
            onConfirm(SplitResult(mode.value, shares, payerShares, inputs))
            onDismiss()
        }
    }

    // ═══════════════════════════════════════ Comments, pickers, errors and the split overlay

    @Composable
    fun CommentBubble(comment: ExpenseComment, isOwn: Boolean, language: Language) {
        // Uses the language passed in rather than LocalAppLanguage, so the caller decides the date
        // format.
        val time = formatDate(comment.createdAt, language)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isOwn) Arrangement.End else Arrangement.Start,
        ) {
            val bubbleColor = if (isOwn) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            }
            Column(
                modifier = Modifier
                    .widthIn(max = 280.dp)
                    .clip(RoundedCornerShape(Corners.medium))
                    .background(bubbleColor)
                    .padding(horizontal = Spacing.medium, vertical = Spacing.small),
                horizontalAlignment = if (isOwn) Alignment.End else Alignment.Start,
            ) {
                // Others' comments show the author's name before the time
                val meta = buildList {
                    if (!isOwn) {
                        comment.authorName?.takeIf { it.isNotBlank() }?.let { add(it) }
                    }
                    if (time.isNotBlank()) {
                        add(time)
                    }
                }.joinToString(" · ")
                // For an own comment with a blank time, meta is empty and the caption line is left
                // out entirely.
                if (meta.isNotEmpty()) {
                    Text(
                        meta,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = if (isOwn) TextAlign.End else TextAlign.Start,
                        style = ItemTextStyles.caption,
                    )
                }
                Text(
                    comment.text,
                    textAlign = if (isOwn) TextAlign.End else TextAlign.Start,
                    style = ItemTextStyles.body,
                )
            }
        }
    }

    @Composable
    fun OptionPicker(selected: String, onSelect: (String) -> Unit, modifier: Modifier = Modifier) {
        // The open flag is remembered per call site. DropdownMenuContent receives onSelect and a
        // callback that closes the menu after a choice.
        var expanded by remember { mutableStateOf(false) }
        Box {
            TextButton(onClick = { expanded = true }) {
                Text(selected)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                DropdownMenuContent(onSelect) { expanded = false }
            }
        }
    }

    @Composable
    fun ErrorLabel(message: String?) {
        // A null message renders nothing and takes no space; an empty string still draws the
        // padded row.
        if (message == null) return
        Row(modifier = Modifier.fillMaxWidth().padding(top = Spacing.medium)) {
            Text(message, color = MaterialTheme.colorScheme.error, style = ItemTextStyles.label)
        }
    }

    @Composable
    fun ExpenseSplitOverlay(controller: AppStateStore, request: OverlayRequest) {
        // A missing "kind" argument yields null, and closing the screen calls controller.reset().
        val kind = request.args["kind"] as String?
        ExpenseSplitScreen(controller, kind) { controller.reset() }
    }
}
