/*
 * Compose UI for expenses: a split editor dialog, a form for new and edited expenses, the group
 * finance tab, a merged expense list with tag filters, a receipts screen, and shared helpers and
 * localized labels. ExpenseSplitScreen keeps the form state in remembered MutableState objects,
 * opens ShowSplitDialog, and writes the confirmed SplitResult back into its payer and draft state.
 * Participants are identified by tags with the prefixes "u:" for members, "g:" for guests and "n:"
 * for typed names. buildMemberItems, combineSelectionKeys and the dialog all use this scheme, so
 * their keys match. showGroupFinance and GroupFinanceScreen combine repository flows with
 * FinanceViewModel flows and merge queued changes into the server lists. ExpensesContent turns
 * both expense kinds into MergedRow values, which feed the list, the tag filter and
 * computeExpenseBreakdown.
 */
package app.expense

import com.elroria.app.data.ExpenseParticipant
import com.elroria.app.data.Guest
import app.settings.LocalizedString
import app.support.CurrencyConverter
import app.ui.AppDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.settings.stringResource
import app.ui.CheckboxRow
import com.elroria.app.data.GroupMember
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.api.CurrencyCodes
import app.documents.CapturedDocument
import app.home.AppStateStore
import app.settings.AppStrings
import app.settings.localized
import com.elroria.app.CrewApp
import com.elroria.app.data.PersonalExpense
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.drawables.ScopeKt
import app.icons.IconsKt
import app.ui.AccentColors
import app.ui.BaseColors
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import kotlin.math.round
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextField
import androidx.compose.ui.draw.alpha
import app.format.CurrencyFormatter
import i18n.localized
import app.picker.PickedFile
import app.ui.AmountTextStyle
import app.ui.BodyTextStyle
import app.ui.CaptionTextStyle
import app.ui.CardPadding
import app.ui.ChevronIcon
import app.ui.IconBadge
import app.ui.LargePadding
import app.ui.ListOverlay
import app.ui.MediumPadding
import app.ui.OfflineIcon
import app.ui.SmallPadding
import app.ui.TinyPadding
import app.ui.TitleTextStyle
import com.elroria.app.data.ExpenseComment
import app.icons.expenseIcon
import app.settings.Language
import app.settings.StringResources
import app.support.showCurrency
import app.ui.EventTypeColors
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.network.NetworkStatus
import ui.AppSheet
import app.ui.Spacing
import app.ui.icons.cachedClockIcon
import app.widgets.LoadingIndicator
import com.elroria.app.data.BalancesResponse
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import app.budget.BudgetCalculator
import app.icons.budgetIcon
import app.settings.stringResourceFormat
import app.support.formatCurrency
import app.ui.IconComposable
import app.ui.IconGlyphs
import com.elroria.app.data.MySpending
import kotlin.math.max
import kotlin.math.min
import app.tags.ItemPickerDialog
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Sell
import com.elroria.app.data.Group
import app.i18n.ExpensesTitle
import app.i18n.PaidByFormat
import app.i18n.PaidByTotalFormat
import app.i18n.PendingSync
import app.i18n.PersonalLabel
import app.i18n.SplitCountFormat
import app.i18n.YouPaidTotalFormat
import app.i18n.YourShareFormat
import app.settings.resolve
import app.split.userShare
import app.tags.FilterChipOption
import app.tags.TagEditItem
import app.tags.TagFilterRow
import app.theme.AppCard
import app.ui.AppTypography
import app.ui.Dimens
import com.elroria.app.data.Expense
import kotlin.math.abs
import app.ui.groups.AppUtils
import app.ui.icons.OfflineIcons
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import app.home.OverlayRequest
import app.settings.LocalAppLanguage
import app.ui.AppTextStyles
import app.ui.SectionCard
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import app.ui.groupMargin
import app.ui.sectionPaddingBottom
import app.ui.sectionPaddingVertical
import app.ui.sectionTitle

/**
 * Each LocalizedString pairs a Hebrew text with its English counterpart. Several pairs in this
 * file repeat under other names, such as tripBudget, TripBudget and TripBudgetLabel.
 */
val tripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")
val discussion = LocalizedString("דיון", "Discussion")
val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")
/**
 * Format string with one %s slot, shown inside quotes. For example, the name Dinner gives Share of
 * "Dinner" in English.
 */
val shareOfFormat = LocalizedString("חלק ב״%s״", "Share of \"%s\"")
val repaymentReceived = LocalizedString("החזר שהתקבל", "Repayment received")

/**
 * Split editor dialog. It keeps its own copy of who shares the total, in which mode, and who paid.
 * It checks both sides against total and gives a SplitResult to onConfirm. Every remember block
 * here has no keys, so changing initialResult, items or payer after the first composition does not
 * reset the state. Fresh values come only when the dialog leaves composition and enters it again.
 */
@Composable
internal fun ShowSplitDialog(
    title: String,
    total: Double,
    currency: String,
    items: ArrayList<SplitParty>,
    initialSelectedTags: LinkedHashSet<String>,
    payer: String?,
    initialResult: SplitResult?,
    myTag: String,
    onConfirm: (SplitResult) -> Unit,
    onDismiss: () -> Unit
) {
    // Every tag that can be chosen. Selected and payer tags are intersected with this set, so a
    // tag for someone no longer listed is dropped.
    val allTags = remember(items) { items.map { it.tag }.toSet() }

    // Split state
    var splitMode by remember { mutableStateOf(initialResult?.mode ?: SplitMode.EQUAL) }
    // The first selection comes from the previous result's splits. Without a result it comes from
    // initialSelectedTags, or from myTag alone when that set is empty. The result is then cut to
    // allTags. For example, {"u:a", "n:Bob"}, where Bob is not in items, becomes {"u:a"}. If myTag
    // itself is not among the items, the set can start empty.
    var selectedTags by remember { mutableStateOf((initialResult?.splits?.map { it.tag }?.toSet() ?: if (initialSelectedTags.isEmpty()) setOf(myTag) else initialSelectedTags).intersect(allTags)) }
    // Only a previous AMOUNTS result brings its amounts back as plain-format text. In any other
    // case the map starts empty, and distributeRemaining fills it when AMOUNTS mode becomes
    // active.
    var amountsSplit by remember { mutableStateOf<Map<String, String>>(if (initialResult?.mode == SplitMode.AMOUNTS) initialResult.splits.associate { it.tag to CurrencyConverter.formatPlain(it.amount) } else emptyMap()) }
    // Participants whose amount was entered by hand; the others share what remains
    var editedAmountTags by remember { mutableStateOf<Set<String>>(if (initialResult?.mode == SplitMode.AMOUNTS) initialResult.splits.map { it.tag }.toSet() else emptySet()) }
    // A previous PERCENTS result comes back from rawWeights, not from the computed amounts, so the
    // fields show the percentages that were typed. A tag with no weight shows 0.
    var percentsSplit by remember { mutableStateOf<Map<String, String>>(if (initialResult?.mode == SplitMode.PERCENTS) initialResult.splits.associate { it.tag to CurrencyConverter.formatPlain(initialResult.rawWeights[it.tag] ?: 0.0) } else emptyMap()) }
    // Share counts are restored from rawWeights with toInt, which truncates: a stored 2.7 becomes
    // 2. A tag with no weight gets 1 share.
    var sharesSplit by remember { mutableStateOf<Map<String, Int>>(if (initialResult?.mode == SplitMode.SHARES) initialResult.splits.associate { it.tag to (initialResult.rawWeights[it.tag] ?: 1.0).toInt() } else emptyMap()) }
    // The paying tags. The name says "pared", but the state holds payers.
    var paredParticipantTags by remember {
        // The payers are chosen in this order: those of the previous result; otherwise the given
        // payer when it is a known tag; otherwise myTag.
        val initialPayers = initialResult?.payers?.map { it.tag }?.toSet()
            ?: if (payer != null) setOf(payer.takeIf { allTags.contains(it) } ?: myTag) else setOf(myTag)
        // Payers who are not in items are dropped. A previous result that named a removed
        // participant loses that payer here.
        val validPayers = initialPayers.intersect(allTags)
        // If nothing valid is left, the current user becomes the sole payer when listed. Otherwise
        // the set stays empty and validPared blocks saving.
        mutableStateOf(if (validPayers.isEmpty() && allTags.contains(myTag)) setOf(myTag) else validPayers)
    }
    // Per-payer amounts are restored only for a previous multi-payer result. With a single payer,
    // shareAmountFor ignores this map and uses the whole total.
    var paredAmountsSplit by remember { mutableStateOf<Map<String, String>>(if (initialResult != null && initialResult.payers.size > 1) initialResult.payers.associate { it.tag to CurrencyConverter.formatPlain(it.amount) } else emptyMap()) }

    // The current user is listed last
    val orderedItems = remember(items, myTag) {
        // The current user is looked up by tag. If absent, the list keeps its given order.
        val me = items.firstOrNull { it.tag == myTag }
        // Only the display order changes; validSelectedParticipants and the confirmed splits still
        // follow the order of items.
        if (me == null) items else items.filter { it.tag != myTag } + listOf(me)
    }

    // The participants currently ticked, in the order of items. Sums and defaults are computed
    // over this list, not over raw selectedTags.
    val validSelectedParticipants = items.filter { selectedTags.contains(it.tag) }
    // The SHARES denominator. Missing entries count as 1 and negative ones as 0. For example, {a:
    // 2, c: -1} with b missing gives 2 + 1 + 0 = 3.
    val shareUnits = validSelectedParticipants.sumOf { Math.max(0, sharesSplit[it.tag] ?: 1) }
    
    // One participant's part of total under the current mode, recomputed on every recomposition
    // from the text fields. Unparseable text counts as 0.
    fun shareFor(tag: String): Double {
        // EQUAL: 90 over 3 selected gives 30 each. AMOUNTS: the typed amount. PERCENTS: 25 of 80
        // gives 20. SHARES: 100 with shares 2, 1 and 1 gives the first person 50.
        return when (splitMode) {
            SplitMode.EQUAL -> {
                // EQUAL divides by selectedTags.size, not by the filtered list. This agrees only
                // while every selected tag is also in items.
                if (selectedTags.isEmpty()) 0.0 else total / selectedTags.size
            }
            SplitMode.AMOUNTS -> CurrencyConverter.parseAmount(amountsSplit[tag] ?: "") ?: 0.0
            SplitMode.PERCENTS -> total * (CurrencyConverter.parseAmount(percentsSplit[tag] ?: "") ?: 0.0) / 100.0
            SplitMode.SHARES -> {
                // A share count of 0 gives the person nothing, and a zero denominator yields 0.0
                // instead of a division by zero.
                if (shareUnits <= 0) 0.0 else total * Math.max(0, sharesSplit[tag] ?: 1).toDouble() / shareUnits.toDouble()
            }
        }
    }

    // A single payer covers the whole total
    fun shareAmountFor(tag: String): Double {
        // With several payers, each payer's typed amount is used; a payer with no entry counts as
        // 0.
        return if (paredParticipantTags.size == 1) total else (CurrencyConverter.parseAmount(paredAmountsSplit[tag] ?: "") ?: 0.0)
    }
    
    // The total handed out across the ticked participants. It is compared with total to decide
    // validSplit and is shown in the dialog.
    val assigned = validSelectedParticipants.sumOf { shareFor(it.tag) }
    val expectedTotal = total
    // There must be at least one participant, and the parts must match total within one cent per
    // participant.
    val validSplit = selectedTags.isNotEmpty() && run {
        // The tolerance absorbs cent rounding. For example, three people at 33.33 each give 99.99
        // against 100; the difference of 0.01 is within 0.03, so the split is valid.
        val tolerance = 0.01 * Math.max(1, selectedTags.size)
        Math.abs(assigned - expectedTotal) <= tolerance
    }
    // The sum paid across the payers. With one payer, this is exactly total.
    val assignedPared = paredParticipantTags.sumOf { tag -> shareAmountFor(tag) }
    // The same one-cent-per-payer tolerance as validSplit. A single payer is always accepted, and
    // an empty payer set never is.
    val validPared = paredParticipantTags.isNotEmpty() && (paredParticipantTags.size == 1 || Math.abs(assignedPared - total) <= 0.01 * Math.max(1, paredParticipantTags.size))
    // Confirming needs a positive total, a valid split and valid payments.
    val canSave = total > 0.0 && validSplit && validPared
    
    // Only in AMOUNTS mode: the amounts typed by hand stay, and the rest of total is divided
    // evenly among the participants who were not edited. For example, total 100 with A typed at 40
    // gives B and C 30 each. If the typed amounts exceed total, the others get 0, since the even
    // part is clamped at zero.
    fun distributeRemaining() {
        if (splitMode != SplitMode.AMOUNTS) return
        val tags = validSelectedParticipants.map { it.tag }
        val edited = tags.filter { editedAmountTags.contains(it) }
        val usedByEdited = edited.sumOf { tag -> CurrencyConverter.parseAmount(amountsSplit[tag] ?: "") ?: 0.0 }
        val notEdited = tags.filter { !editedAmountTags.contains(it) }
        // When every ticked participant has been edited by hand, nothing is left to spread, and
        // the amounts stay as typed.
        if (notEdited.isEmpty()) return
        val split = Math.max(0.0, (total - usedByEdited) / notEdited.size)
        // Rounded to cents without passing the remainder on. For example, 100 over three unedited
        // people gives 33.33 each, which sums to 99.99 and still passes the tolerance.
        val rounded = Math.rint(split * 100.0) / 100.0
        val patch = notEdited.associateWith { tag -> CurrencyConverter.formatPlain(rounded) }
        // The patch is merged, so entries for deselected people stay in the map but are left out
        // of every sum.
        amountsSplit = amountsSplit + patch
    }

    // Passed to the dialog next to currency for display.
    val currencySymbol = CurrencyConverter.getSymbol(currency)

    // Prefill the inputs of the newly chosen split mode
    LaunchedEffect(splitMode) {
        // This effect also runs on the first composition, so the starting mode gets its defaults
        // too. The PERCENTS and SHARES branches fill fields only while their map is empty, so
        // values from a previous result are not overwritten.
        when (splitMode) {
            SplitMode.AMOUNTS -> distributeRemaining()
            SplitMode.PERCENTS -> if (percentsSplit.isEmpty() && validSelectedParticipants.isNotEmpty()) {
                // Even percentages rounded to two decimals, with the remainder on the last one. For
                // example, three people get 33.33, 33.33 and 33.34, which totals 100.
                val even = Math.rint(10000.0 / validSelectedParticipants.size) / 100.0
                // The last participant in items order absorbs the rounding remainder.
                val lastTag = validSelectedParticipants.last().tag
                // For example, seven people: even is rint(10000 / 7) / 100 = 14.29, and the last
                // gets 100 − 6 × 14.29 = 14.26, so the sum is exactly 100.
                val lastPct = Math.rint((100.0 - even * (validSelectedParticipants.size - 1)) * 100.0) / 100.0
                percentsSplit = validSelectedParticipants.associate { it.tag to CurrencyConverter.formatPlain(if (it.tag == lastTag) lastPct else even) }
            }
            // Every ticked participant starts with one share, which gives an equal split until the
            // counts are changed.
            SplitMode.SHARES -> if (sharesSplit.isEmpty()) {
                sharesSplit = validSelectedParticipants.associate { it.tag to 1 }
            }
            SplitMode.EQUAL -> Unit
        }
    }
    
    // The dialog scrolls, because the list of participants and payers can be longer than the
    // screen.
    AppDialog(onDismiss = onDismiss, scrollable = true) {
        // The callbacks write back into this function's state. Unticking "include all" leaves only
        // myTag selected. A change of mode, selection or typed amount redistributes at once in
        // AMOUNTS mode; the LaunchedEffect also runs on mode changes. A typed amount marks its tag
        // as edited, so later redistribution keeps it. Share counts below zero are stored as 0.
        ShowCheckboxDialog(
            title = title,
            total = total,
            assigned = assigned,
            currency = currency,
            currencySymbol = currencySymbol,
            validSplit = validSplit,
            canSave = canSave,
            splitMode = splitMode,
            participants = orderedItems,
            selectedTags = selectedTags,
            amountsSplit = amountsSplit,
            percentsSplit = percentsSplit,
            sharesSplit = sharesSplit,
            onIncludeAllToggle = { checked ->
                selectedTags = if (checked) items.map { it.tag }.toSet() else setOf(myTag)
                if (splitMode == SplitMode.AMOUNTS) distributeRemaining()
            },
            onParticipantSelectedChange = { tag, checked ->
                selectedTags = if (checked) selectedTags + tag else selectedTags - tag
                if (splitMode == SplitMode.AMOUNTS) distributeRemaining()
            },
            onModeChange = {
                splitMode = it
                if (it == SplitMode.AMOUNTS) distributeRemaining()
            },
            onAmountChange = { tag, value ->
                amountsSplit = amountsSplit + (tag to value)
                editedAmountTags = editedAmountTags + tag
                if (splitMode == SplitMode.AMOUNTS) distributeRemaining()
            },
            onPercentChange = { tag, value -> percentsSplit = percentsSplit + (tag to value) },
            onShareChange = { tag, value -> sharesSplit = sharesSplit + (tag to Math.max(0, value)) },
            payerTags = paredParticipantTags,
            payerAmounts = paredAmountsSplit,
            assignedPaid = assignedPared,
            validPaid = validPared,
            onPayerParticipantChange = { tag, checked ->
                paredParticipantTags = if (checked) paredParticipantTags + tag else paredParticipantTags - tag
            },
            onPayerAmountChange = { tag, value -> paredAmountsSplit = paredAmountsSplit + (tag to value) },
            onConfirm = {
                onConfirm(
                    SplitResult(
                        mode = splitMode,
                        splits = selectedTags.mapNotNull { tag ->
                            val item = items.firstOrNull { it.tag == tag }
                            // Each amount is recomputed at confirm time with the same shareFor
                            // used for validation, so the result matches what was checked.
                            val amount = shareFor(tag)
                            // Participants whose share is zero or less are left out. For example,
                            // someone with 0 shares in SHARES mode is not in splits, even though
                            // they were ticked.
                            if (item == null || amount <= 0.0) null else PartyAmount(item.tag, amount)
                        },
                        payers = paredParticipantTags.mapNotNull { tag ->
                            val item = items.firstOrNull { it.tag == tag }
                            // Payers are kept even with a zero amount, unlike splits.
                            if (item == null) null else PartyAmount(item.tag, shareAmountFor(tag))
                        },
                        rawWeights = when (splitMode) {
                            // The raw inputs are stored by mode so that reopening the dialog
                            // restores the fields: typed amounts, percentages or share counts.
                            // EQUAL needs none.
                            SplitMode.AMOUNTS -> amountsSplit.mapValues { CurrencyConverter.parseAmount(it.value) ?: 0.0 }
                            SplitMode.PERCENTS -> percentsSplit.mapValues { CurrencyConverter.parseAmount(it.value) ?: 0.0 }
                            SplitMode.SHARES -> sharesSplit.mapValues { it.value.toDouble() }
                            SplitMode.EQUAL -> emptyMap()
                        }
                    )
                )
            },
            onDismiss = onDismiss
        )
    }
}

/**
 * Returns the "Tags" label declared further down.
 */
fun labelValue(): LocalizedString {
    return label
}

/**
 * A tag counts as the current user when it equals the given id, or when it is the literal "me".
 */
fun isSameParticipant(tag: String?, currentUserParam: String?): Boolean {
    return tag != null && (tag == currentUserParam || tag == "me")
}

/**
 * The display name for a participant of an expense. Guests try their own display name, then the
 * stored guest name, then the name from the guest list, and each blank value is skipped. If all
 * are blank, the generic guest label is used.
 */
internal fun participantName(p: ExpenseParticipant, currentUserParam: String?, members: List<ExpenseParticipant>, guests: List<Guest>, youLabel: String, guestLabel: String): String {
    return if (p.type == "guest") {
        p.displayName?.takeIf { it.isNotBlank() }
            ?: p.guestName?.takeIf { it.isNotBlank() }
            ?: guests.firstOrNull { it.id == p.guestId }?.displayName?.takeIf { it.isNotBlank() }
            ?: guestLabel
    } else {
        // Members resolve to youLabel for the viewer, then to the member's name, then to the raw
        // userId. A null userId ends as an empty string.
        p.userId.takeIf { isSameParticipant(it, currentUserParam) }?.run { youLabel }
            ?: findMemberName(p.userId, members)
            ?: p.userId.orEmpty()
    }
}

/**
 * A guestId takes precedence over tag. An unknown or blank-named guest shows guestLabel, not the
 * tag.
 */
internal fun displayName(tag: String?, guestId: String?, currentUserParam: String?, members: List<ExpenseParticipant>, guests: List<Guest>, youLabel: String, guestLabel: String): String {
    return if (guestId != null) guests.firstOrNull { it.id == guestId }?.displayName?.takeIf { it.isNotBlank() } ?: guestLabel
    else if (isSameParticipant(tag, currentUserParam)) youLabel else findMemberName(tag, members) ?: tag.orEmpty()
}

/**
 * Format with one %s slot for the formatted budget.
 */
val currentBudgetLabel = LocalizedString("התקציב הנוכחי: %s", "Current budget: %s")

/**
 * Shows the per-tag summary of the given rows. It renders nothing, not even its title, when
 * computeExpenseBreakdown returns null, that is, when no row has a tag.
 */
@Composable
internal fun showBudgetSummary(items: List<MergedRow>, currency: String, rates: Map<String, Double>) {
    // Keyed on the rows, the currency and the rates, so the conversions run again only when one of
    // them changes.
    val breakdown = remember(items, currency, rates) {
        computeExpenseBreakdown(items, currency, rates)
    }
    if (breakdown == null) return
    SectionTitle(stringResource(summaryByTag))
    // The three parts of the Triple go in order: sorted tag sums, untagged sum, overall total.
    CheckboxRow {
        BreakdownContent(
            breakdown.first, breakdown.second, currency, breakdown.third
        )
    }
}

/**
 * Label pairs. The summaryByTag title is the one used by showBudgetSummary above.
 */
val whatItsMadeOf = LocalizedString("ממה מורכב החוב", "What it's made of")
val AddReceiptLabel = LocalizedString("הוספת קבלה", "Add receipt")
val summaryByTag = LocalizedString("סיכום לפי תגית", "Summary by tag")

// Sums per tag, the untagged sum and the overall total, all converted to the given currency.
private fun computeExpenseBreakdown(
    items: List<MergedRow>,
    currency: String,
    rates: Map<String, Double>,
): Triple<List<Pair<String, Double>>, Double, Double>? {
    // Only each row's own tags count here, not filterTags, so the trip label added to group rows
    // does not show up as a tag.
    val withTags = items.filter { e -> e.ownTags.isNotEmpty() }
    // A result is returned only when at least one row is tagged.
    if (items.isEmpty() || withTags.isEmpty()) return null
    // A linked map, so tags keep their first-seen order before sorting.
    val mutable = linkedMapOf<String, Double>()
    for (item in withTags) {
        // Each row is converted once into the target currency, using the given rates.
        val converted = CurrencyConverter.convert(item.amount, item.currency, currency, rates)
        for (tag in item.ownTags) {
            // A row with several tags adds its full amount to each of them. A converted 50 tagged
            // food and trip adds 50 to both, so the tag sums can exceed the total.
            mutable[tag] = (mutable[tag] ?: 0.0) + converted
        }
    }
    // Sorted by amount, largest first. Ties are broken by tag name in ascending order, so the
    // order is stable.
    val sortedTags = mutable.entries
        .sortedWith(compareByDescending<Map.Entry<String, Double>> { it.value }.thenBy { it.key })
        .map { it.key to it.value }

    // Untagged rows are summed separately, so the display can show what no tag covers.
    val untagged = items.filter { e -> e.ownTags.isEmpty() }
    var untaggedSum = 0.0
    for (item in untagged) {
        untaggedSum += CurrencyConverter.convert(item.amount, item.currency, currency, rates)
    }

    // The total counts every row once, tagged or not. Unlike the tag sums, it is the real sum of
    // the converted amounts.
    var total = 0.0
    for (item in items) {
        total += CurrencyConverter.convert(item.amount, item.currency, currency, rates)
    }
    return Triple(sortedTags, untaggedSum, total)
}

// Tags are prefixed by kind: "u:" for members, "g:" for guests, "n:" for manually added names.
fun buildMemberItems(
    members: List<GroupMember>,
    guests: List<Guest>,
    manuallyAdded: List<String>,
): ArrayList<SplitParty> = arrayListOf<SplitParty>().apply {
    // Color indexes run consecutively across all three groups. For example, with 3 members and 2
    // guests, members get 0 to 2, guests get 3 and 4, and the first typed name gets 5.
    var ci = 0
    for (m in members) add(SplitParty(colorIndex = ci++, tag = "u:" + m.userId, name = m.displayName, avatarFileId = m.avatarFileId, avatarUrl = m.avatarUrl))
    // Guests get no avatar. Their color index continues after the last member.
    for ((gi, g) in guests.withIndex()) add(SplitParty(tag = "g:" + g.id, name = g.displayName, colorIndex = members.size + gi))
    for ((ni, name) in manuallyAdded.withIndex()) add(
        SplitParty(
            tag = "n:" + name,
            name = name,
            colorIndex = members.size + guests.size + ni
        )
    )
}

/**
 * The 15MB in the message matches MaxReceiptBytes, which is 15 × 1024 × 1024 bytes.
 */
val fileTooLarge = LocalizedString("הקובץ גדול מדי (עד 15MB).", "File is too large (max 15MB).")
val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")

/**
 * Label pairs for balance and receipt texts.
 */
val OwedInTotalLabel = LocalizedString("מגיע לו/לה ממך בסך הכל", "you owe in total")


val createExpenseForReceiptLabel = LocalizedString("צור הוצאה חדשה עם קבלה זו", "Create a new expense for this receipt")

/**
 * The form for a new or edited expense. In group mode it holds a split among members, guests and
 * typed names; otherwise it is a personal expense. All form state lives in remembered MutableState
 * objects, which are handed to ExpenseFormContent and to the dialogs below.
 */
@Composable
fun ExpenseSplitScreen(
    controller: AppStateStore,
    area: String? = null,
    initialDocument: CapturedDocument? = null,
    editExpense: PersonalExpense? = null,
    onClose: () -> Unit
) {
    // An absent group means only personal mode is possible, and the view model key falls back to
    // "personal".
    val group = controller.group
    val repository = controller.device
    // The key includes the group id, so each group gets its own ExpenseViewModel, which is built
    // from the repository and group only when none exists under that key.
    val viewModel: ExpenseViewModel = viewModel(key = "finance:" + (group?.id ?: "personal")) {
        ExpenseViewModel(repository, group)
    }
    // Keyed on Unit, so this runs once when the screen enters composition, with the expense being
    // edited or null.
    LaunchedEffect(Unit) {
        onEditorOpened(editExpense)
    }
    // Repository and view model flows collected as Compose state. Changes in them recompose the
    // form and restart the defaults effect below.
    val members = repository.members.collectAsState()
    val guests = viewModel.guests.collectAsState()
    val groupExpenses = repository.groupExpenses.collectAsState()
    val personalExpenses = repository.personalExpenses.collectAsState()
    val categories = repository.categories.collectAsState()
    val isSaving = viewModel.isSaving.collectAsState()
    val saveState = viewModel.saveState.collectAsState()
    val userId = controller.name
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered, so the container lookup runs once. The cast expects the application object to be
    // a CrewApp.
    val settings = remember { (context.applicationContext as CrewApp).container.settings }
    // Editing an existing expense always stays in personal mode, because editExpense is a
    // PersonalExpense.
    val canUseGroup = group != null && editExpense == null

    // Without an explicit request, the mode follows whichever kind of expense the user added last.
    val mode = remember {
        // Without an edited expense, the area argument decides. "group" forces group mode when
        // allowed, and "personal" forces personal mode. With no area, the choice is inferred from
        // history.
        val initialMode = if (editExpense == null && area != "personal") {
            if (area == "group" && canUseGroup) {
                "group"
            } else if (canUseGroup) {
                val groupId = group?.id
                // The latest group expense this user created in this group.
                val lastGroupExpense = (repository.groupExpenses.value[groupId] ?: emptyList())
                    .filter { it.createdBy == userId }
                    .mapNotNull { it.createdAt }
                    .maxOrNull()
                // The latest personal expense tied to this group, found by comparing spentAt
                // values.
                val lastPersonalExpense = repository.personalExpenses.value
                    .filter { it.groupId == groupId }
                    .mapNotNull { it.spentAt }
                    .maxOrNull()
                // When both kinds exist, the one with the later value wins, and a tie goes to
                // group mode. When neither exists, the saved groupView setting decides.
                if (lastGroupExpense != null && lastPersonalExpense != null) {
                    if (lastPersonalExpense > lastGroupExpense) "personal" else "group"
                } else if (lastGroupExpense == null) {
                    if (lastPersonalExpense != null) "personal" else settings.groupView.value
                } else {
                    "group"
                }
            } else {
                "personal"
            }
        } else {
            "personal"
        }
        // Mutable, so the form can switch modes later. The inference above runs only on first
        // composition.
        mutableStateOf(initialMode)
    }
    // A mode value of "group" is ignored when group use is not allowed.
    val isGroupExpense = mode.value == "group" && canUseGroup

    val title = remember { mutableStateOf(editExpense?.title ?: "") }
    // Edits start with the stored amount in plain format; new expenses start blank.
    val amountText = remember {
        mutableStateOf(
            if (editExpense != null) CurrencyConverter.formatPlain(editExpense.amount) ?: "" else ""
        )
    }
    // The currency of the edited expense is kept only if it is in CurrencyCodes. Otherwise the
    // repository default is used, and "ILS" when neither is a known code.
    val currency = remember {
        mutableStateOf(
            editExpense?.currency?.takeIf { CurrencyCodes.currencies.contains(it) }
                ?: repository.defaultCurrency().takeIf { CurrencyCodes.currencies.contains(it) }
                ?: "ILS"
        )
    }
    // The single payer's key. It is null when several people paid; see onSplitConfirmed.
    val payerKey = remember { mutableStateOf<String?>(null) }
    // Raised once a split has been confirmed in the dialog.
    val splitEdited = remember { mutableStateOf(false) }
    // Payer keys in the "u:", "g:" and "n:" form. With exactly one entry, the whole amount counts
    // as paid by that person.
    val payers = remember { mutableStateOf<Set<String>>(emptySet()) }
    val payerAmounts = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Members and guests are stored as raw ids; combineSelectionKeys adds the prefixes when they
    // are needed.
    val selectedMembers = remember { mutableStateOf<Set<String>>(emptySet()) }
    val selectedGuests = remember { mutableStateOf<Set<String>>(emptySet()) }
    val extraNames = remember { mutableStateOf<List<String>>(emptyList()) }
    val tags = remember { mutableStateOf(editExpense?.tags ?: emptyList()) }
    // Guards the defaults effect, so later member or guest updates do not overwrite the user's
    // choices.
    val defaultsApplied = remember { mutableStateOf(false) }

    // Applies the group defaults once: every member and guest is included, and the current user is
    // the only payer. It waits until members have loaded, because the effect restarts each time
    // the keyed values change.
    LaunchedEffect(members.value, guests.value, groupExpenses.value) {
        if (!canUseGroup || group == null || defaultsApplied.value || members.value.isEmpty()) {
            return@LaunchedEffect
        }
        // A null userId gives the key "u:", which matches no member.
        val selfKey = "u:" + (userId ?: "")
        selectedMembers.value = members.value.map { it.userId }.toSet()
        selectedGuests.value = guests.value.map { it.id }.toSet()
        payerKey.value = selfKey
        payers.value = setOf(selfKey)
        defaultsApplied.value = true
    }

    val showAddName = remember { mutableStateOf(false) }
    val newName = remember { mutableStateOf("") }
    // The last confirmed SplitResult. While it is null, the dialog starts from a draft built
    // below.
    val splitDraft = remember { mutableStateOf<SplitResult?>(null) }
    val splitConfirmed = remember { mutableStateOf(false) }
    val isSplitDialogOpen = remember { mutableStateOf(false) }
    // Starts with the document passed in, for example a receipt that opened this screen.
    val document = remember { mutableStateOf(initialDocument) }
    val attachmentUrl = remember { mutableStateOf(editExpense?.receiptFileId) }
    val attachmentError = remember { mutableStateOf<String?>(null) }
    val showAttachmentOptions = remember { mutableStateOf(false) }
    val isUploading = remember { mutableStateOf(false) }
    val previewUrl = remember { mutableStateOf<String?>(null) }

    // Resolved during composition, because the launcher callbacks below cannot read composables.
    val tooLargeMessage = localized(fileTooLarge)
    // Both pickers pass their URI to onAttachmentPicked. They differ only in the last argument,
    // which is false for the gallery and true for the document picker. A cancelled pick gives a
    // null URI.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        onAttachmentPicked(scope, context, tooLargeMessage, attachmentError, document, attachmentUrl, uri, false)
    }
    val documentPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        onAttachmentPicked(scope, context, tooLargeMessage, attachmentError, document, attachmentUrl, uri, true)
    }
    // Holds the target URI of the camera, so that the result callback, which only receives a saved
    // flag, can find the photo.
    val pendingPhotoUri = remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved: Boolean ->
        onPhotoTaken(scope, pendingPhotoUri, context, tooLargeMessage, attachmentError, document, attachmentUrl, saved)
    }

    // An empty or unparseable amount counts as 0, which keeps canSave false.
    val amount = CurrencyConverter.parseAmount(amountText.value) ?: 0.0
    // Typed names count as participants, as members and guests do.
    val participantCount = selectedMembers.value.size + selectedGuests.value.size + extraNames.value.size
    // With one payer, the whole amount counts as paid. Otherwise the typed per-payer amounts are
    // summed; for example, 30 and 70 give 100. A payer with no entry counts as 0.
    val paidTotal = if (payers.value.size == 1) {
        amount
    } else {
        var total = 0.0
        for (key in payers.value) {
            total += CurrencyConverter.parseAmount(payerAmounts.value[key] ?: "") ?: 0.0
        }
        total
    }
    // With several payers, their amounts must add up to the total within a cent per payer.
    val paymentsValid = !(isGroupExpense && (payers.value.isEmpty() || payers.value.size != 1
            && !(Math.abs(paidTotal - amount) <= Math.max(1, payers.value.size) * 0.01)))
    // Personal mode needs only a title and a positive amount, since paymentsValid and the
    // participant check apply only to group expenses. Saving is also blocked while a save or an
    // upload is running.
    val canSave = !title.value.isBlank() && amount > 0.0 && (!isGroupExpense || participantCount > 0) && paymentsValid
            && !isSaving.value && !isUploading.value

    // Tags already used in this group's expenses and in personal expenses, with duplicates
    // removed. Personal tags come first.
    val tagSuggestions = remember(groupExpenses.value, personalExpenses.value, group?.id) {
        val groupTags = (groupExpenses.value[group?.id] ?: emptyList()).flatMap { it.tags }
        val personalTags = personalExpenses.value.flatMap { it.tags }
        (personalTags + groupTags).toSet().toList()
    }

    // The title follows the state: edit, group or personal. The whole form scrolls through the
    // modifier passed in.
    showSectionTitle(
        localized(
            if (editExpense != null) {
                AppStrings.editExpenseTitle
            } else if (isGroupExpense) {
                AppStrings.groupExpenseTitle
            } else {
                AppStrings.personalExpenseTitle
            }
        ),
        Modifier.verticalScroll(rememberScrollState())
    ) {
        // All state objects are passed as they are, so ExpenseFormContent reads and writes the
        // same values that this function uses to validate and to open dialogs.
        ExpenseFormContent(
            canUseGroup, isGroupExpense, userId, amount, paidTotal, paymentsValid, participantCount, tagSuggestions,
            group, canSave, scope, mode, settings, title, amountText, splitDraft, splitConfirmed, payers,
            payerAmounts, currency, splitEdited, members, guests, extraNames, payerKey, selectedMembers,
            selectedGuests, newName, showAddName, isSplitDialogOpen, document, attachmentUrl, previewUrl,
            showAttachmentOptions, context, cameraLauncher, pendingPhotoUri, documentPicker, imagePicker, categories,
            attachmentError, tags, saveState, editExpense, viewModel, isUploading, repository, onClose
        )
    }

    // The party list is rebuilt on every recomposition while the dialog is open. It uses the same
    // prefixes and color order as buildMemberItems, so the tags match those in payers and in
    // combineSelectionKeys.
    if (isSplitDialogOpen.value) {
        val trimmedTitle = title.value.trim()
        val currentCurrency = currency.value
        val people = ArrayList<SplitParty>()
        members.value.forEachIndexed { index, member ->
            people.add(SplitParty("u:" + member.userId, member.displayName, index, member.avatarFileId, member.avatarUrl))
        }
        guests.value.forEachIndexed { index, guest ->
            people.add(SplitParty("g:" + guest.id, guest.displayName, members.value.size + index))
        }
        extraNames.value.forEachIndexed { index, name ->
            people.add(SplitParty("n:" + name, name, members.value.size + guests.value.size + index))
        }
        // Everyone included in the form, as prefixed keys. The dialog receives these as its
        // initial selection.
        val selected = combineSelectionKeys(selectedMembers, selectedGuests, extraNames)
        val currentPayer = payerKey.value
        // A confirmed draft is reopened as it is. Otherwise a draft is built only when several
        // payers exist, so their amounts reach the dialog.
        var split = splitDraft.value
        if (split == null) {
            split = if (payers.value.size <= 1) {
                // With one payer or none, the dialog starts from its own defaults instead.
                null
            } else {
                val total = CurrencyConverter.parseAmount(amountText.value) ?: 0.0
                val keys = combineSelectionKeys(selectedMembers, selectedGuests, extraNames).toList()
                // The even share is rounded to cents. For example, 100 over three keys gives
                // 33.33.
                val share = if (keys.isEmpty()) 0.0 else Math.rint(total / keys.size * 100.0) / 100.0
                val shares = keys.map { PartyAmount(it, share) }.toMutableList()
                if (shares.isNotEmpty()) {
                    // The rounding remainder goes to the last share so the shares add up to the total.
                    val sum = shares.sumOf { it.amount }
                    val lastIndex = shares.lastIndex
                    val last = shares.last()
                    // The last share absorbs the remainder. For example, 100 − 99.99 adds 0.01, so
                    // the last share is 33.34.
                    val adjusted = shares.last().amount + (total - sum)
                    shares[lastIndex] = last.copy(amount = Math.rint(adjusted * 100.0) / 100.0)
                }
                // Built in buildMemberItems order and filtered to the current payers.
                val payments = buildMemberItems(members.value, guests.value, extraNames.value)
                    .filter { payers.value.contains(it.tag) }
                    .map { participant ->
                        val key = participant.tag
                        // getSplitAmount reads each payer's typed amount, because more than one
                        // payer exists here, and rounds it to cents.
                        PartyAmount(key, Math.rint(getSplitAmount(payers, amountText, payerAmounts, key) * 100.0) / 100.0)
                    }
                SplitResult(SplitMode.EQUAL, shares, payments, emptyMap())
            }
        }
        // The dialog lists the current user last and falls back to this key; a null userId gives
        // "u:".
        val selfKey = "u:" + (userId ?: "")
        // Remembered once. It is still correct later because it writes only into MutableState
        // objects that are themselves remembered, so later reads see current values.
        val onSplitConfirmed = remember {
            { result: SplitResult ->
                splitConfirmed.value = true
                splitDraft.value = result
                splitEdited.value = true
                // The payers of the confirmed split replace the form's payers, together with their
                // amounts as plain text.
                payers.value = result.payers.map { it.tag }.toSet()
                payerAmounts.value = result.payers.associate { it.tag to (CurrencyConverter.formatPlain(it.amount) ?: "") }
                // singleOrNull gives a key only when exactly one person paid; with several payers
                // it clears payerKey.
                payerKey.value = payers.value.singleOrNull()
            }
        }
        // Closing the dialog only hides it. splitDraft keeps any confirmed result for the next
        // opening.
        val onSplitDismissed = remember { { isSplitDialogOpen.value = false } }
        ShowSplitDialog(
            trimmedTitle, amount, currentCurrency, people, LinkedHashSet(selected), currentPayer, split, selfKey,
            onSplitConfirmed, onSplitDismissed
        )
    }

    // The preview shows while a URL is set; dismissing it clears the URL.
    val previewUrlValue = previewUrl.value
    if (previewUrlValue != null) {
        var previewTitle = title.value
        // A blank title in the form falls back to the stored title of the edited expense.
        if (previewTitle.isBlank()) {
            previewTitle = editExpense?.title ?: ""
        }
        val onPreviewDismissed = remember { { previewUrl.value = null } }
        AttachmentPreviewDialog(repository, previewUrlValue, previewTitle, onPreviewDismissed)
    }

    // A dialog for a participant who is neither a member nor a guest. The name is trimmed and
    // appended to extraNames, so it becomes an "n:" key.
    if (showAddName.value) {
        val onAddNameDismissed = remember { { showAddName.value = false } }
        AlertDialog(
            onDismissRequest = onAddNameDismissed,
            confirmButton = {
                TextButton(onClick = {
                    val name = newName.value.trim()
                    if (name.isNotEmpty()) {
                        // A blank name is ignored, but the field and the dialog still close.
                        extraNames.value = extraNames.value + name
                    }
                    newName.value = ""
                    showAddName.value = false
                }) {
                    Text(localized(AppStrings.add))
                }
            },
            dismissButton = {
                TextButton(onClick = { showAddName.value = false }) {
                    // Cancel closes the dialog without clearing newName, so the typed text is
                    // still there next time.
                    Text(localized(AppStrings.cancel))
                }
            },
            title = { Text(localized(AppStrings.addParticipant)) },
            text = {
                OutlinedTextField(
                    value = newName.value,
                    onValueChange = { newName.value = it },
                    singleLine = true
                )
            }
        )
    }
}

/**
 * Private label pairs. Their texts repeat public labels declared elsewhere in this file.
 */
private val OverBudget = LocalizedString("חריגה מהתקציב", "Over budget")
private val TripBudget = LocalizedString("תקציב טיול", "Trip budget")
private val NewExpense = LocalizedString("הוצאה חדשה", "New expense")
private val Discussion = LocalizedString("דיון", "Discussion")
private val CreateExpenseForReceipt = LocalizedString("צור הוצאה חדשה עם קבלה זו", "Create a new expense for this receipt")
/**
 * Format with one %d slot for the number of receipts already attached.
 */
private val AlreadyHasReceipt = LocalizedString("כבר יש %d קבלות — תתווסף עוד", "Already has %d — another will be added")
private val AttachToExpense = LocalizedString("צירוף להוצאה קיימת", "Attach to an expense")

// Keeps digits and the first decimal separator, and cuts the result to two decimals.
fun sanitizeAmountInput(raw: String): String {
    // The first pass keeps only digits and the first '.' or ','. Later separators, signs, spaces
    // and letters are dropped, so a negative amount cannot be typed.
    val seen = StringBuilder()
    var hasDecimalSep = false
    for (ch in raw) {
        when {
            ch.isDigit() -> seen.append(ch)
            (ch == '.' || ch == ',') && !hasDecimalSep -> {
                hasDecimalSep = true
                seen.append(ch)
            }
        }
    }
    var s = seen.toString()
    // The separator kept may be a dot or a comma.
    val decimalIdx = s.indexOfFirst { it == '.' || it == ',' }
    if (decimalIdx >= 0) {
        val decimals = s.length - decimalIdx - 1
        // Cut to two digits after the separator, without rounding. For example, "1,2.345" becomes
        // "1,2345" in the first pass, and then "1,23".
        if (decimals > 2) s = s.substring(0, decimalIdx + 3)
    }
    // Input with no digits gives an empty string.
    return s
}

// ── Wallet / person billing rows ────────────────────────────────────

@Composable
private fun WalletChevronRow(
    title: String, subtitle: String, subtitleColor: Color,
    modifier: Modifier, onTap: (() -> Unit)?,
    expanded: Boolean = false,
) {
    // The chevron turns from 0 to 180 degrees when the row is expanded, and back when it
    // collapses.
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f, label = "walletChevron",
    )
    // Without onTap, the modifier adds no click handling.
    Column(
        modifier = modifier
            .then(onTap?.let { Modifier.clickable(onClick = it) } ?: Modifier)
            .padding(horizontal = ItemModifiers.ContentPadding),
        verticalArrangement = Arrangement.spacedBy(ItemModifiers.InnerSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ColoredText(subtitle, subtitleColor, 21.sp, 13.sp, null)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = BaseColors.text, maxLines = 1, style = ItemTextStyles.Amount)
            // The chevron is only shown when the row can be tapped.
            if (onTap != null) {
                Spacer(Modifier.width(ItemModifiers.InnerSpacing))
                Icon(
                    IconsKt.KeyboardArrowDown, null,
                    modifier = Modifier.size(14.dp).rotate(rotation), tint = BaseColors.text,
                )
            }
        }
    }
}

/**
 * A thin vertical divider, 36 dp high, that separates items placed side by side.
 */
@Composable
private fun SeparatorLine() {
    Box(Modifier.width(0.5.dp).height(36.dp).background(Color.Gray.copy(alpha = 0.18f)))
}

/**
 * Member tiles that wrap across lines. Tapping a tile passes the member to onToggle; isChecked
 * decides how it is drawn.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MemberCheckList(
    items: List<GroupMember>,
    isChecked: (String) -> Boolean,
    onToggle: (GroupMember) -> Unit,
) {
    FlowRow(
        Modifier.fillMaxWidth().padding(vertical = ItemModifiers.ContentPadding),
        horizontalArrangement = Arrangement.spacedBy(ItemModifiers.Spacing),
        verticalArrangement = Arrangement.spacedBy(ItemModifiers.Spacing),
    ) {
        items.forEach { member ->
            val checked = isChecked(member.userId)
            Column(
                Modifier.widthIn(min = 62.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { onToggle(member) }
                    .padding(ItemModifiers.ContentPadding),
                verticalArrangement = Arrangement.spacedBy(ItemModifiers.ContentPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box {
                    // A selected member's avatar gets a colored ring, and a check badge is placed
                    // over its bottom-end corner.
                    CheckboxRow.MemberAvatar(
                        member.avatarUrl, member.avatarFileId, member.displayName, null, 52.dp,
                        if (checked) Modifier.border(3.dp, AccentColors.Selection, CircleShape) else Modifier,
                    )
                    // The badge has a surface-colored circle behind the icon, so it stands out
                    // from the avatar.
                    if (checked) Box(
                        Modifier.align(Alignment.BottomEnd)
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surface),
                        contentAlignment = Alignment.Center,
                    ) { Icon(ScopeKt.checkIcon(), null, Modifier.size(20.dp), AccentColors.Selection) }
                }
                // Names are cut with an ellipsis at the 62 dp tile width.
                Text(
                    member.displayName, Modifier.widthIn(max = 62.dp),
                    overflow = TextOverflow.Ellipsis, maxLines = 1, style = ItemTextStyles.Amount,
                )
            }
        }
    }
}

// Rounds each share to cents and puts the rounding remainder on the last share.
private fun allocateSplitAmounts(pairs: List<PartyAmount>, total: Double, baseTotal: Double): List<PartyAmount> {
    // An empty list is returned as it is, because there is no last share to adjust.
    if (pairs.isEmpty()) return pairs
    // Each amount is read as a fraction of total and rounded to cents. For example, thirds of 100
    // give 33.33 each.
    val raw = pairs.map { PartyAmount(it.tag, round(it.amount * total * 100) / 100) }.toMutableList()
    val sumOfRounded = raw.sumOf { it.amount }
    // The remainder is measured against baseTotal, not total. The last share takes both the
    // rounding gap and any difference between the two totals.
    val remainder = baseTotal - sumOfRounded

    val adjustIdx = raw.lastIndex
    val adjusted = raw.last().amount + remainder
    // For example, 33.33 × 3 = 99.99 against a baseTotal of 100, so the last share becomes 33.34.
    raw[adjustIdx] = raw.last().copy(amount = round(adjusted * 100) / 100)
    return raw
}

// Prefixes user, group and manual-entry keys so all three kinds share one selection set.
private fun combineSelectionKeys(
    checked: MutableState<Set<String>>,
    checkedGroups: MutableState<Set<String>>,
    manualEntries: MutableState<List<String>>,
): Set<String> =
    checked.value.map { "u:$it" }.toSet() +
    checkedGroups.value.map { "g:$it" } +
    manualEntries.value.map { "n:$it" }

/**
 * A blank name counts as missing, so the callers fall back to the raw id.
 */
private fun findMemberName(userId: String?, members: List<ExpenseParticipant>): String? {
    return members.firstOrNull { it.userId == userId }?.displayName?.takeUnless { it.isBlank() }
}

/**
 * With exactly one entry in checked, the whole amount text is the result. Otherwise only key's own
 * typed amount counts. A missing or unparseable entry gives 0.
 */
internal fun getSplitAmount(
    checked: MutableState<Set<String>>,
    amount: MutableState<String>,
    perPersonAmounts: MutableState<Map<String, String>>,
    key: String,
): Double {
    return if (checked.value.size == 1) {
        CurrencyConverter.parseAmount(amount.value) ?: 0.0
    } else {
        CurrencyConverter.parseAmount(perPersonAmounts.value[key] ?: "") ?: 0.0
    }
}

/**
 * Label pairs; several texts repeat labels declared above under other names.
 */
val obudget = LocalizedString("חריגה מהתקציב", "Over budget")

val tripBudget = LocalizedString("תקציב טיול", "Trip budget")

val itemHint = LocalizedString("זמין אופליין", "Available offline")

val offlineLabel = LocalizedString("זמין אופליין", "Available offline")

val noMessagesLabel = LocalizedString("אין הודעות עדיין.", "No messages yet.")

val item = LocalizedString("קבלות מהוצאות", "Receipts from expenses")

val receiptLabel = LocalizedString("צור הוצאה חדשה עם קבלה זו",
    "Create a new expense for this receipt")

val groupLabel = LocalizedString("קבוצתית", "Group")

val payerLabel = LocalizedString("בחר משלם אחר", "Choose another payer")

val nameLabel = LocalizedString("@כולם", "@everyone")

val label = LocalizedString("תגיות", "Tags")

/**
 * A breakdown row: label and optional date on the left, amount on the right. The text parameter is
 * used as the currency code when the amount is formatted.
 */
@Composable
fun renderComment(item: BreakdownItem, text: String) {
  Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
      Arrangement.spacedBy(MediumPadding), modifier = Modifier.fillMaxWidth().padding(vertical =
      TinyPadding)) {
    Column(modifier = Modifier.weight(1f)) {
      // Reducing items are drawn in the muted color, both in the label and in the amount.
      Text(text = item.label, color = if (item.reducer)
          MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
          maxLines = 1, style = BodyTextStyle)
      // Blank dates are treated as absent, so no empty caption line is drawn.
      val date = item.date?.takeIf { it.isNotBlank() }
      if (date != null) {
        Text(text = date, color = MaterialTheme.colorScheme.onSurfaceVariant, style =
            CaptionTextStyle)
      }
    }
    // Reducing items are shown with a leading minus sign.
    Text(text = (if (item.reducer) "\u2212" else "") + CurrencyFormatter.format(text, item.amount),
        color = if (item.reducer) MaterialTheme.colorScheme.onSurfaceVariant else
          MaterialTheme.colorScheme.onSurface, style = BodyTextStyle)
  }
}

/**
 * Muted body text.
 */
@Composable
fun renderText(text: String) {
  Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = BodyTextStyle)
}

/**
 * A message thread with an input row. isCreator disables sending and swaps the send icon for a
 * spinner.
 */
@Composable
fun renderComments(
    comments: List<ExpenseComment>,
    currentUserId: String?,
    isCreator: Boolean,
    onAdd: (String) -> Unit
) {
  // The draft is remembered, so typing survives recomposition; it is cleared right after onAdd is
  // called.
  val draft = remember { mutableStateOf("") }
  // Read once here and passed to each showComment call.
  val language = LocalAppLanguage.current
  if (comments.isEmpty()) {
    Text(localized(noMessagesLabel), modifier = Modifier.padding(vertical = SmallPadding), color =
        MaterialTheme.colorScheme.onSurfaceVariant, style = BodyTextStyle)
  } else {
    Column(verticalArrangement = Arrangement.spacedBy(SmallPadding), modifier =
        Modifier.fillMaxWidth()) {
      for (item in comments)
        // A message counts as the viewer's own when authorId matches currentUserId or is the
        // literal "me", as in isSameParticipant.
        showComment(item, item.authorId != null && (item.authorId ==
            currentUserId || item.authorId == "me"), language)
    }
  }
  Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
      Arrangement.spacedBy(SmallPadding), modifier =
      Modifier.fillMaxWidth().padding(top = MediumPadding)) {
    // Up to four lines are shown before the field scrolls.
    TextField(value = draft.value, onValueChange = { draft.value = it }, placeholder =
        { Text("כתוב הודעה...") }, maxLines = 4, modifier = Modifier.weight(1f))
    // Whitespace-only drafts cannot be sent.
    val canSend = draft.value.isNotBlank() && !isCreator
    // onAdd gets the draft untrimmed, and the field clears without waiting for any result.
    IconButton(onClick = {
      onAdd(draft.value)
      draft.value = ""
    }, enabled = canSend) {
      if (isCreator) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
      } else {
        Icon(Icons.Filled.Send, contentDescription = null, tint = if (canSend)
          MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
      }
    }
  }
}

// Rejects files over the size limit, otherwise starts the upload.
fun uploadAttachment(
    tooLargeMessage: String,
    vm: ExpenseViewModel,
    tripId: String,
    pending: MutableState<String?>,
    failedMessage: String,
    file: PickedFile?
) {
  // A null file, such as a cancelled pick, changes nothing.
  if (file == null) return
  // The check is strictly greater than, so a file of exactly 15,728,640 bytes passes.
  if (file.bytes.size.toLong() > MaxReceiptBytes) {
    pending.value = tooLargeMessage
    return
  }
  // Any earlier error is cleared before the upload starts.
  pending.value = null
  // Only a failure writes a message. Success leaves pending null.
  vm.upload(tripId, file.bytes, file.name, file.mime, UploadKind.ATTACHMENT) { ok ->
    if (!ok) pending.value = failedMessage
  }
}

/**
 * A receipt row: icon, title, optional tags, subtitle, an optional add button, offline marker and
 * amount. Tapping the row or any tag chip calls onUse.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun renderReceiptCard(
    item: MergedRow,
    onUse: () -> Unit,
    onImageCaptured: (() -> Unit)?
) {
  // Pending rows show a clock icon in the overlay tint instead of the receipt icon.
  val iconTint = if (item.pending) ListOverlay else MaterialTheme.colorScheme.onSurfaceVariant
  val icon = if (item.pending) Icons.Filled.Schedule else Icons.Outlined.Receipt
  // Pending rows are drawn at 70% opacity.
  Row(verticalAlignment = Alignment.CenterVertically, modifier =
      Modifier.fillMaxWidth().clickable(onClick = onUse).alpha(if (item.pending) 0.7f else 1f)
          .padding(horizontal = CardPadding, vertical = MediumPadding)) {
    IconBadge(icon, iconTint)
    Spacer(modifier = Modifier.width(LargePadding))
    Column(modifier = Modifier.weight(1f)) {
      Text(item.title, maxLines = 1, style = TitleTextStyle)
      if (item.ownTags.isNotEmpty()) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(SmallPadding)) {
          // The small tag icon is hidden on pending rows; the tag chips stay.
          if (!item.pending) {
            Icon(Icons.Outlined.Sell, contentDescription = null, modifier = Modifier.size(12.dp), tint =
                MaterialTheme.colorScheme.onSurfaceVariant)
          }
          for (item in item.ownTags)
            AssistChip(onClick = onUse, label = { Text(item) })
        }
      }
      Text(item.subtitle.orEmpty(), color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, style =
          BodyTextStyle)
    }
    Spacer(modifier = Modifier.width(MediumPadding))
    // The add button appears only when a callback is given.
    if (onImageCaptured != null) {
      IconButton(onClick = onImageCaptured, modifier = Modifier.size(28.dp)) {
        Icon(Icons.Filled.Add, contentDescription = null)
      }
      Spacer(modifier = Modifier.width(SmallPadding))
    }
    // Marks rows whose receipt is stored on the device.
    if (item.storedOffline) {
      Icon(OfflineIcon, contentDescription = localized(offlineLabel), modifier = Modifier.size(14.dp),
          tint = MaterialTheme.colorScheme.onSurfaceVariant)
      Spacer(modifier = Modifier.width(SmallPadding))
    }
    Text(CurrencyFormatter.format(item.currency, item.amount), style = AmountTextStyle)
    Icon(ChevronIcon, contentDescription = null, modifier = Modifier.size(18.dp))
  }
}

/**
 * Equals 15 × 1024 × 1024 = 15,728,640 bytes; used by uploadAttachment and attachDocument.
 */
internal const val MaxReceiptBytes: Long = 15L * 1024 * 1024

/**
 * JvmName is needed because noMessagesYet, declared further down, also gets a getter named
 * getNoMessagesYet; without it, the two getters would clash on the JVM.
 */
@get:JvmName("getNoMessagesYetCapital")
val NoMessagesYet = LocalizedString(
    "\u05d0\u05d9\u05df \u05d4\u05d5\u05d3\u05e2\u05d5\u05ea \u05e2\u05d3\u05d9\u05d9\u05df.",
    "No messages yet.",
)
/**
 * Renamed for the same reason: receiptsFromExpenses above would otherwise share the getter name.
 */
@get:JvmName("getReceiptsFromExpensesCapital")
val ReceiptsFromExpenses = LocalizedString(
    "\u05e7\u05d1\u05dc\u05d5\u05ea \u05de\u05d4\u05d5\u05e6\u05d0\u05d5\u05ea",
    "Receipts from expenses",
)
/**
 * This public label needs no rename. The lowercase noOneOwesYou further down is private, and a
 * private property with a default getter gets no getter method.
 */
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
/**
 * OwedToMe and owedToMe would both map to getOwedToMe, and IOwe and iOwe both to getIOwe, so both
 * are renamed.
 */
@get:JvmName("getOwedToMeCapital")
val OwedToMe = LocalizedString("\u05d7\u05d9\u05d9\u05d1\u05d9\u05dd \u05dc\u05d9", "Owed to me")
@get:JvmName("getIOweCapital")
val IOwe = LocalizedString("\u05d0\u05e0\u05d9 \u05d7\u05d9\u05d9\u05d1", "I owe")
val LeftToSpend = LocalizedString(
    "\u05e0\u05d5\u05ea\u05e8 \u05dc\u05d1\u05d6\u05d1\u05d6",
    "Left to spend",
)
/**
 * Positional slots: the first is the allocated amount, the second is the total.
 */
val AllocatedOfTotal = LocalizedString(
    "\u2713 \u05d4\u05d5\u05e7\u05e6\u05d4 %1\$s \u05de\u05ea\u05d5\u05da %2\$s",
    "\u2713 Allocated %1\$s of %2\$s",
)
/**
 * One %s slot for the remaining amount; OverByAmount and NoTag follow the same pattern.
 */
val LeftToAllocate = LocalizedString(
    "\u05e0\u05d5\u05ea\u05e8 \u05dc\u05d4\u05e7\u05e6\u05d5\u05ea %s",
    "%s left to allocate",
)
val OverByAmount = LocalizedString("\u05d7\u05e8\u05d9\u05d2\u05d4 \u05e9\u05dc %s", "%s over")
val NoTag = LocalizedString("\u05dc\u05dc\u05d0 \u05ea\u05d2\u05d9\u05ea", "No tag")

/**
 * A status line under an expense: status text, date and a personal marker, joined by " · " and
 * colored by whether the expense is pending. When actions exist, the first touch reveals an edit
 * pencil.
 */
@Composable
internal fun ExpenseSummary(
    row: PaidRow,
    language: Language,
    onJumpToChat: (() -> Unit)?,
    onEdit: (() -> Unit)?,
) {
    val indicatorColor = if (row.pending) EventTypeColors.travel else EventTypeColors.expense
    // The pending and settled states use different status strings.
    val statusLabel = stringResource(
        if (row.pending) StringResources.OnePaidPendingMaybeAllocate else StringResources.OnePaidMaybeAllocate,
    )
    // An empty date format result is left out of the joined text.
    val dateLabel = formatDate(row.dateISO, language).takeIf { it.isNotBlank() }
    val personalLabel = if (row.isPersonal) stringResource(StringResources.Personal) else null
    val text = listOfNotNull(statusLabel, dateLabel, personalLabel).joinToString(" · ")
    // Starts hidden. Once the first touch shows the pencil, nothing here hides it again.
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
                            // Waiting in the Initial pass lets this box see the press before its
                            // children, such as the pencil button, handle it. The event is not
                            // consumed, so those children still receive it.
                            awaitFirstDown(pass = PointerEventPass.Initial)
                            showPencil.value = true
                        }
                    } else Modifier,
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // Laid out inside a BoxScope, so the pencil and the text can align to opposite ends.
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
    // The pencil is composed only when actions exist; IconMessage decides whether it is visible.
    if (hasActions) IconMessage(showPencil, isPersonal, onEdit)
    // The 56 dp end padding reserves room for the icon button, so long status text does not run
    // under it.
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
    // Personal rows never show the pencil, and group rows show it only after the first touch.
    if (isPersonal || !showPencil) return
    Box(
        modifier = Modifier.align(Alignment.CenterEnd),
        contentAlignment = Alignment.Center,
    ) {
        // A null onEdit makes the button do nothing when tapped, instead of hiding it.
        IconButton(onClick = { onEdit?.invoke() }) {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = null,
                modifier = Modifier.size(sizeDp.dp),
            )
        }
    }
}

/**
 * The allocation status under a total. Refunds show "allocated X of Y". Other totals show what is
 * left or how much they are over.
 */
@Composable
fun BalanceText(total: Double, allocated: Double, isRefund: Boolean, cur: String) {
    // For example, total 100 with 80 allocated leaves 20, shown with LeftToAllocate.
    val remaining = total - allocated
    // Refunds show how much of the total has been allocated instead of what is left or over.
    val (labelText, color) = if (isRefund) {
        stringResource(
            AllocatedOfTotal,
            cur.showCurrency(allocated),
            cur.showCurrency(total),
        ) to EventTypeColors.balance
    } else when {
        // Only a positive remainder counts as left. An exact match of 0 falls to the over branch,
        // which shows the negated remainder, zero in that case.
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

/**
 * A scrolling section titled with the attach question. Its body is the personal and shared scope
 * switch.
 */
@Composable
internal fun AttachToExpenseSection(
    allExpenses: List<PaidRow>,
    isPersonal: Boolean,
    onPickExpense: (PaidRow?) -> Unit,
    onToggleScope: (Boolean) -> Unit,
) {
    showSectionTitle(
        stringResource(AttachToWhichExpense),
        Modifier.verticalScroll(rememberScrollState()),
    ) {
        labeledFieldContent(allExpenses, isPersonal, onPickExpense, onToggleScope)
    }
}

/**
 * A row for one receipt of an expense, with icon, title, optional position counter, scope caption
 * and amount, followed by a status icon. Tapping the row calls onTooltip.
 */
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
                // Shown only when an expense has several receipts. The index is zero-based, so the
                // second of three reads 2/3.
                if (r.total > 1) Text(
                    text = "${r.index + 1}/${r.total}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = ItemTextStyles.caption,
                )
            }
            // An empty scope caption is not drawn.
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

/**
 * Two equal-width text buttons. The first calls onToggleScope(false) and the second
 * onToggleScope(true), and the active choice is shown in bold.
 */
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
        TextButton(
            onClick = { onToggleScope(false) },
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = "משותף",
                fontWeight = if (!isPersonal) FontWeight.Bold else FontWeight.Normal,
            )
        }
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
    // Forcing left-to-right keeps digits and separators in typing order while the app runs in
    // Hebrew; width defaults to 86 dp.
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
    // The same left-to-right field, stretched to the full width.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Label pairs used by the budget, receipt and balance rows.
 */
val overBudgetLabel = LocalizedString("חריגה מהתקציב", "Over budget")



val showReceipt = LocalizedString("הצגת קבלה", "Show receipt")




val owesYouInTotal = LocalizedString("חייב/ת לך בסך הכל", "owes you in total")

/**
 * Format with one %d slot for the number of receipts.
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
    // Every flow below is collected as Compose state, so a repository or view model update
    // recomposes the tab.
    val device = controller.device
    val group = controller.group
    // Keyed by group id, so the same FinanceViewModel instance is returned while the key and the
    // owner stay the same; the factory runs only when none exists yet.
    val viewModel: FinanceViewModel = viewModel(
        key = "finance:" + (group?.id ?: "personal"),
        factory = viewModelFactory { initializer { FinanceViewModel(device, group) } },
    )
    val balances by device.balances.collectAsState()
    val expensesByGroup by device.expensesByGroup.collectAsState()
    val spendingByGroup by device.spendingByGroup.collectAsState()
    val personalExpenses by device.personalExpenses.collectAsState()
    val memberProfiles by device.members.collectAsState()
    // Reads the rates map from the fxRates state; this is the value passed on as memberNames
    // below.
    val memberNames = device.fxRates.collectAsState().value.rates
    // A plain call rather than collected state, so the status updates only when something else
    // triggers a recomposition.
    val networkStatus = if (device.networkMonitor.isOnline()) NetworkStatus.ONLINE else NetworkStatus.OFFLINE
    val failedLoads by viewModel.failedLoads.collectAsState()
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
    // Remembered with the store as key, so the empty fallback flow is not recreated, and
    // collection is not restarted, on each recomposition.
    val receiptsFlow = remember(receiptStore) { receiptStore?.receipts ?: MutableStateFlow(emptyMap()) }
    val receipts by receiptsFlow.collectAsState()
    val userId = controller.name
    // Resolved strings, passed to the sections as balanceHeader and balanceSubheader.
    val balanceHeader = StringResources.you.resolve()
    val balanceSubheader = StringResources.guest.resolve()
    // Loads again whenever the group id changes.
    LaunchedEffect(group?.id) { viewModel.load() }
    val applicationContext = LocalContext.current.applicationContext
    // The cast expects the application object to be a CrewApp; the store is looked up once.
    val localeStore = remember { (applicationContext as CrewApp).container.localeStore }
    // Keyed on the view model: the one of the group, once the group is known, follows the currency.
    LaunchedEffect(viewModel) { viewModel.observeLocale(localeStore) }
    // The section that a wallet link asks for, kept while the balances load.
    val sectionState = remember { mutableStateOf<FinanceSection?>(null) }
    LaunchedEffect(Unit) { RefreshJob(sectionState) }
    // Null when there is no group or when this group's balances have not arrived.
    val response = if (group != null) balances[group.id] else null

    // Balances for this group are still loading and the last attempt did not fail
    if (group != null && response == null && networkStatus != NetworkStatus.OFFLINE &&
        !failedLoads.contains("finance:" + (group.id ?: "-"))
    ) {
        // The spinner appears only while there is no response, the device is online and no failure
        // is recorded for "finance:" plus the group id. Otherwise the tab renders with empty
        // balances.
        Box(Modifier.fillMaxSize()) {
            LoadingIndicator(Modifier.align(Alignment.TopCenter))
        }
        // Nothing else in the tab, including dialogs and sheets, is composed while loading.
        return
    }

    // An empty response in the device's default currency lets the tab render offline or after a
    // failed load.
    val balancesResponse = response ?: BalancesResponse(device.defaultCurrency())
    // A blank display currency falls back to "ILS".
    val currency = if (balancesResponse.displayCurrency.isBlank()) "ILS" else balancesResponse.displayCurrency
    val spending = if (group != null) spendingByGroup[group.id] else null
    val groupExpenses = (if (group != null) expensesByGroup[group.id] else null) ?: emptyList()
    // Ids the server already returned, so queued copies of them are not listed twice.
    val knownIds = groupExpenses.map { it.id }.toSet()
    // Server expenses plus queued ones not yet on the server, minus those queued for deletion
    val expenses = (groupExpenses + pendingExpenses.filter { it.id !in knownIds })
        .filter { it.id !in pendingDeletions }
    // Queued personal expenses come first, and only when the server list has no entry with the
    // same id; deletions still queued are then hidden.
    val personal = (pendingPersonalExpenses.filter { pending -> personalExpenses.none { it.id == pending.id } } +
        personalExpenses)
        .filter { it.id !in pendingDeletions }

    // A non-null value opens the settlement amount dialog for that target.
    var pendingSettlement by remember { mutableStateOf<SettlementTarget?>(null) }
    var budgetEditorOpen by remember { mutableStateOf(false) }
    var pendingSheetOpen by remember { mutableStateOf(false) }
    var selectedPersonalExpense by remember { mutableStateOf<PersonalExpense?>(null) }
    // Delegates to sectionState, so a section set before this point survives until here.
    var expandedSection by sectionState
    // Starts null and is set after the first composition, so the expenses section runs its enter
    // animation instead of appearing already open, unless a wallet link opened another section.
    LaunchedEffect(Unit) { if (expandedSection == null) expandedSection = FinanceSection.EXPENSES }

    val pullState = rememberPullToRefreshState()

    // A pull refreshes the view model; the indicator follows its refreshing, also when no pull
    // started it.
    PullToRefreshBox(refreshing, { viewModel.refresh() }, Modifier.fillMaxSize(), pullState) {
        // The content scrolls inside the refresh box and keeps a bottom inset.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = Spacing.bottomInset),
        ) {
            if (networkStatus == NetworkStatus.OFFLINE) {
                showOfflineBanner()
            }
            // Each toggle closes its section when it is already open and otherwise opens it. Only
            // one section can be open, because all share one expandedSection value.
            BalanceSummary(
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
                // Choosing a person to settle with stores the target, which opens the amount
                // dialog below.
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
            // The pending-changes row appears while any queue holds something: new group or
            // personal expenses, deletions or edits.
            if (pendingExpenses.isNotEmpty() || pendingPersonalExpenses.isNotEmpty() || pendingDeletions.isNotEmpty() || pendingEdits.isNotEmpty()) {
                // Clock icon, built once and cached
                var clockIcon = cachedClockIcon
                // The icon is built only the first time and kept in cachedClockIcon, so later
                // compositions reuse it.
                if (clockIcon == null) {
                    // A 24 × 24 viewport; the strokes use rounded caps and joins.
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
                            // The three arcs trace a full circle of radius 10 around (12, 12):
                            // from (22, 12) down to (12, 22), across to (2, 12), and over the top
                            // back to the start.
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
                            // The hands run from (12, 6) down to the center, then out to (16, 14).
                            moveTo(12f, 6f)
                            lineTo(12f, 12f)
                            lineTo(16f, 14f)
                        }
                    }.build()
                    cachedClockIcon = clockIcon
                }
                // The row uses the resolved pending-changes text.
                showInfoRow(clockIcon, StringResources.pendingChangesLabel.resolve())
            }
            androidx.compose.animation.AnimatedVisibility(
                visible = expandedSection == FinanceSection.EXPENSES,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
            ) {
                // Pending ids cover edited ids and the ids of queued new expenses, so rows not yet
                // confirmed by the server can be marked.
                ExpensesSection(
                    device, group, expenses, personal, currency, userId, balanceHeader, balanceSubheader,
                    controller, memberNames, memberProfiles, settlements,
                    pendingEdits + pendingExpenses.map { it.id } + pendingPersonalExpenses.map { it.id }, receipts,
                    { selectedPersonalExpense = it }, viewModel,
                ) { pendingSheetOpen = true }
            }
            // The retry button appears only when something has failed; FailedItemsLabel builds its
            // text from the failed items.
            if (failedItems.isNotEmpty()) {
                Button(
                    onClick = { controller.retryFailed() },
                    modifier = Modifier.padding(horizontal = Spacing.screen, vertical = Spacing.small),
                ) {
                    FailedItemsLabel(failedItems)
                }
            }
        }
    }

    // Copied to a local value so the null check applies inside the lambdas.
    val settlement = pendingSettlement
    if (settlement != null) {
        // The currency goes in as the field label, and saving goes in as hideRate, which disables
        // confirming while a save runs.
        showAmountEntryDialog(
            settlement.fromName,
            settlement.prefill,
            currency,
            saving,
            { amount ->
                viewModel.settle(settlement, amount, currency)
                // The dialog closes right after the settle call, without waiting for the save to
                // finish.
                pendingSettlement = null
            },
            { pendingSettlement = null },
        )
    }

    if (budgetEditorOpen) {
        // The currency is the budget's own currency, else the spending display currency, else the
        // tab currency.
        val budgetCurrency = spending?.budgetCurrency ?: if (spending != null) spending.displayCurrency else currency
        showBudgetEditor(
            spending?.budget,
            budgetCurrency,
            saving,
            { amount ->
                viewModel.saveBudget(spending, currency, amount)
                budgetEditorOpen = false
            },
            {
                // Removing the budget also closes the editor.
                viewModel.clearBudget()
                budgetEditorOpen = false
            },
            { budgetEditorOpen = false },
        )
    }

    // The sheet opens from the expenses section; selecting a personal expense in it opens its
    // details.
    if (pendingSheetOpen) {
        AppSheet({ pendingSheetOpen = false }) {
            PendingChangesContent(
                spending, personal, expenses, userId, queuedSettlements, pendingEdits, viewModel,
            ) { selectedPersonalExpense = it }
        }
    }

    // Copied to a local value for the null check; closing the details clears the selection.
    val selected = selectedPersonalExpense
    if (selected != null) {
        AppSheet({ selectedPersonalExpense = null }) {
            PersonalExpenseDetails(controller, selected) { selectedPersonalExpense = null }
        }
    }
}


/**
 * Format with one %s slot for the overage amount.
 */
val overBudgetFormat = LocalizedString("חריגה ב-%s", "%s over budget")


val setTripBudgetPrompt = LocalizedString(
    "להגדיר תקציב טיול",
    "Set a trip budget"
)

val tripBudgetLabel2 = LocalizedString("תקציב הטיול", "Trip budget")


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


val noMessagesYet = LocalizedString(
    "אין הודעות עדיין.",
    "No messages yet."
)


val send = LocalizedString("שליחה", "Send")


val owedToMe = LocalizedString("חייבים לי", "Owed to me")



val chooseAnotherPayer = LocalizedString(
    "בחר משלם אחר",
    "Choose another payer"
)

val everyone = LocalizedString("@כולם", "@everyone")

val tags = LocalizedString("תגיות", "Tags")

val iOwe = LocalizedString("אני חייב", "I owe")

val allExpenses = LocalizedString("כל ההוצאות", "All expenses")

/**
 * Returns the current value of a Boolean state.
 */
fun readBoolean(state: MutableState<Boolean>): Boolean {
    return state.value
}

/** Trip budget row with a progress bar; without a budget it shows a prompt to set one. */
@Composable
fun showSpendingProgress(spending: MySpending?, fallbackCurrency: String, onClick: () -> Unit) {
    // ratio is the share of the budget used. Without a budget, it is null, and the prompt row
    // below appears.
    val ratio = BudgetCalculator.ratio(spending?.totalSpent ?: 0.0, spending?.budget, spending?.budgetUsedPct)
    val hasBudget = spending?.budget != null && ratio != null
    // The currency shown is the display currency, then the budget currency, then the fallback.
    val currency = spending?.displayCurrency ?: (spending?.budgetCurrency ?: fallbackCurrency)
    if (!hasBudget) {
        // The prompt row has no subtitle and uses the link color for its title.
        showTitleRow(budgetIcon, stringResource(setTripBudgetPrompt), "", onClick, BaseColors.link)
        return
    }
    // Above 90% of the budget, the caption and the bar switch to the danger color.
    val angryRatio = ratio!! > 0.9
    // Rounded to whole percent and never below 0. For example, a ratio of 0.456 shows 46%.
    val pct = max(0, Math.round(100 * ratio).toInt())
    // hasBudget ensures both spending and budget are non-null here.
    val budget = spending!!.budget!!
    // The amount over budget. For example, a ratio of 1.2 on a budget of 500 gives 100. It stays
    // null at or below 100%, and for a non-positive budget.
    val over = if (ratio > 1.0 && budget > 0.0) (ratio - 1.0) * budget else null

    // The caption is chosen in order: the amount over budget; then the over-budget label once
    // above 0.9, such as at 0.95 with no overage; otherwise "pct% · " and the of-budget text.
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
                    style = ItemTextStyles.caption.copy(fontWeight = FontWeight.Medium),
                )
            }
            // The bar is clamped to between 0 and 1, so overspending shows a full bar.
            LinearProgressIndicator(
                progress = min(1.0, max(0.0, ratio)).toFloat(),
                modifier = Modifier.fillMaxWidth().height(4.dp),
                color = if (angryRatio) BaseColors.danger else BaseColors.accent,
                trackColor = Color.Gray.copy(alpha = 0.18f),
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
    // Compares the saved selection's ids as a set with the current selection from the three
    // states. Order and duplicates do not matter.
    val value = selectionState.value
    if (value != null) {
        val ids = value.items.map { it.id }
        if (ids.toSet() != selectedIds(firstState, secondState, thirdState)) {
            // Drops the saved selection and raises changedState. Nothing changes while no
            // selection is saved.
            selectionState.value = null
            changedState.value = true
        }
    }
}

@Composable
fun showTitleRow(
    icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit,
    titleColor: Color = BaseColors.textPrimary,
) {
    // A tappable row with an icon tile, a title, an optional subtitle and a chevron. The minimum
    // height is 44 dp.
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
        // An empty subtitle adds no text.
        if (subtitle.isNotEmpty()) {
            Text(
                subtitle,
                color = BaseColors.textPrimary,
                style = ItemTextStyles.detail.copy(fontWeight = FontWeight.SemiBold),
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

/**
 * Accepts a captured document unless it is too large. A null document changes nothing.
 */
fun <T> attachDocument(
    tooLargeMessage: String,
    errorState: MutableState<String?>,
    documentState: MutableState<CapturedDocument?>,
    staleState: MutableState<T?>,
    document: CapturedDocument?,
) {
    if (document != null) {
        // 15 MiB upper limit
        if (document.bytes.size > MaxReceiptBytes) {
            // A rejected document leaves the earlier document in place and only shows the error.
            errorState.value = tooLargeMessage
        } else {
            errorState.value = null
            documentState.value = document
            // An accepted document clears staleState. Its type is generic, so any related state
            // can be reset.
            staleState.value = null
        }
    }
}

@Composable
fun showDivider() {
    // The start inset is the row padding plus the 29 dp icon plus the icon spacing, so the divider
    // lines up with the text after the icon in showTitleRow.
    HorizontalDivider(
        modifier = Modifier
            .padding(start = ItemModifiers.horizontalPadding + 29.dp + ItemModifiers.iconSpacing),
        thickness = 0.5.dp,
        color = Color.Gray.copy(alpha = 0.14f),
    )
}

/**
 * Like BalanceText, with isSplit in place of the refund flag and success and warning colors; a
 * remainder of exactly 0 also shows as over.
 */
@Composable
fun showBalanceDelta(receiverAmount: Double, allocated: Double, isSplit: Boolean, currency: String) {
    val remaining = receiverAmount - allocated
    val (text, color) = if (isSplit) {
        stringResourceFormat(AllocatedOfTotal, formatCurrency(currency, allocated), formatCurrency(currency, receiverAmount)) to EventTypeColors.success
    } else if (remaining > 0.0) {
        stringResourceFormat(LeftToAllocate, formatCurrency(currency, remaining)) to EventTypeColors.warning
    } else {
        stringResourceFormat(OverByAmount, formatCurrency(currency, -remaining)) to EventTypeColors.warning
    }
    Text(
        text,
        modifier = Modifier.padding(vertical = ItemModifiers.smallSpacing),
        color = color,
        style = ItemTextStyles.caption.copy(fontWeight = FontWeight.Medium),
    )
}

/**
 * Each capitalized label is renamed with JvmName because its lowercase twin in this file would
 * otherwise get the same getter name.
 */
@get:JvmName("getTripBudgetLabelCapital")
val TripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")
@get:JvmName("getWriteMessageCapital")
val WriteMessage = LocalizedString("כתבו הודעה…", "Write a message…")
@get:JvmName("getGroupLabelCapital")
val GroupLabel = LocalizedString("קבוצתית", "Group")
@get:JvmName("getAllExpensesCapital")
val AllExpenses = LocalizedString("כל ההוצאות", "All expenses")
/**
 * Shown when filters leave no expense visible.
 */
val NoExpensesYet = LocalizedString("אין עדיין הוצאות.", "No expenses yet.")
@get:JvmName("getSummaryByTagCapital")
val SummaryByTag = LocalizedString("סיכום לפי תגית", "Summary by tag")

/**
 * Expense screen: group and personal expenses in one list, with an optional
 * personal/group scope filter and a tag filter.
 */
@Composable
fun ExpensesContent(
    trip: Group?,
    tripId: String?,
    expenses: List<Expense>,
    myExpenses: List<PersonalExpense>,
    conversionCurrency: String,
    rates: Map<String, Double>,
    members: List<ExpenseParticipant>,
    guests: List<Guest>,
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
    tabFilterId: (String, List<String>) -> Unit,
    extraFilterIds: (String, List<String>) -> Unit,
) {
    LaunchedEffect(Unit) { }
    // Read once and used for all subtitle strings, and as a key of the merged list.
    val language = LocalAppLanguage.current
    // The scope filter and tag selection are local to this screen, so they reset when it leaves
    // composition.
    var filter by remember { mutableStateOf(ExpenseFilter.ALL) }
    var selectedTag by remember { mutableStateOf<String?>(null) }
    var showAllExpenses by remember { mutableStateOf(false) }
    var receiptToShow by remember { mutableStateOf<Pair<String, String>?>(null) }

    // Group and personal expenses as one list of rows, newest first.
    val unified = remember(
        expenses, myExpenses, conversionCurrency, rates, pendingIds, offlineFileIds, userId,
        members, guests, language, youLabel, guestLabel, tripId,
    ) {
        // Group expenses become rows whose amount is the viewer's share when known. The merged
        // list is then sorted by dateISO, newest first; compareByDescending puts null dates last.
        val groupEntries = expenses.map { e ->
            val payerName = displayName(
                e.payerUserId, e.payerGuestId, userId, members, guests, youLabel, guestLabel,
            )
            // A single receipt field stands in when the receipt list is empty.
            val allFiles = e.receiptFileIds.ifEmpty { listOfNotNull(e.receiptFileId) }
            // A participant count of zero is treated as unknown, so no split count is added.
            val n = e.participantCount ?: e.participants.size.takeIf { it > 0 }
            val myShare = userShare(e.amount, null, e.participants, e.splits, userId)
            val subtitle = buildList {
                // A share that differs from the total by half a cent or more counts as a partial
                // share.
                if (myShare != null && abs(myShare - e.amount) >= 0.005) {
                    // The viewer's share differs from the total: lead with the share.
                    add(YourShareFormat.resolve(language).format(CurrencyConverter.formatCurrency(e.currency, myShare)))
                    // approximateAmount adds a converted amount only when it returns one.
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
                    // When the viewer's share equals the total or is unknown, the row shows the
                    // payer and the full amount.
                    add(PaidByFormat.resolve(language).format(payerName, CurrencyConverter.formatCurrency(e.currency, e.amount)))
                    approximateAmount(e.amount, e.currency, conversionCurrency, rates)?.let { add(it) }
                }
                if (n != null) add(SplitCountFormat.resolve(language).format(n))
                if (allFiles.isNotEmpty()) add("📎")
                // The sync note appears on rows whose id is still queued.
                if (e.id in pendingIds) add(PendingSync.resolve(language))
            }
            MergedRow(
                id = e.id,
                title = e.title,
                amount = myShare ?: e.amount,
                currency = e.currency,
                dateISO = e.createdAt,
                isPersonal = false,
                pending = e.id in pendingIds,
                storedOffline = allFiles.any { it in offlineFileIds },
                subtitle = subtitle.joinToString(" · "),
                ownTags = e.tags,
                // Group expenses can also be filtered by the trip's own label.
                filterTags = e.tags + listOfNotNull(tripId),
                receiptFileId = null,
            )
        }
        // Personal rows always start with the personal label and the full amount, and end with the
        // date when it formats to something non-blank.
        val personalEntries = myExpenses.map { e ->
            val subtitle = buildList {
                add(PersonalLabel.resolve(language))
                add(CurrencyConverter.formatCurrency(e.currency, e.amount))
                approximateAmount(e.amount, e.currency, conversionCurrency, rates)?.let { add(it) }
                if (e.receiptFileId != null) add("📎")
                formatDate(e.spentAt, language).takeIf { it.isNotBlank() }?.let { add(it) }
                if (e.id in pendingIds) add(PendingSync.resolve(language))
            }
            // Personal rows carry their receipt id, so the list can offer a receipt button; group
            // rows set it to null.
            MergedRow(
                id = e.id,
                title = e.title,
                amount = e.amount,
                currency = e.currency,
                dateISO = e.spentAt,
                isPersonal = true,
                pending = e.id in pendingIds,
                storedOffline = e.receiptFileId != null && e.receiptFileId in offlineFileIds,
                subtitle = subtitle.joinToString(" · "),
                ownTags = e.tags,
                filterTags = e.tags,
                receiptFileId = e.receiptFileId,
            )
        }
        (personalEntries + groupEntries).sortedWith(compareByDescending { it.dateISO })
    }
    // The scope chips only make sense when both kinds of expenses are present.
    val showScopeChips = unified.any { it.isPersonal } && unified.any { !it.isPersonal }
    // Filters by scope only. Tag filtering follows separately, so the tag list reflects the
    // current scope.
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
        // With no tag selected, every scoped row is visible.
        scopedExpenses.filter { selectedTag == null || selectedTag in it.filterTags }
    }
    // Tags for the filter row. They come from filterTags, so a group row's trip id appears as a
    // tag.
    val allTags = remember(scopedExpenses) {
        scopedExpenses.flatMap { it.filterTags }.distinct().sorted()
    }
    // When a trip id is given, the group chip shows it instead of the generic Group label.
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
                    // Tapping the active scope chip returns to ALL, and any scope change clears
                    // the tag, because it may not exist in the new scope.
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
        // Only a completely empty list offers the create button. An empty filtered list shows a
        // message instead.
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
                                // Personal rows open the editor for the matching expense; a
                                // missing match does nothing.
                                if (entry.isPersonal) {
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
                            Text(entry.subtitle.orEmpty(), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        // Only personal rows can show this, because group rows carry no receipt
                        // id.
                        entry.receiptFileId?.let { fileId ->
                            IconButton(onClick = { receiptToShow = fileId to entry.title }) {
                                Text("📎")
                            }
                        }
                    }
                }
            }
        }
        // The summary covers the scoped rows, not the tag-filtered ones. For group rows it sums
        // the viewer's share when one is known.
        showBudgetSummary(scopedExpenses, conversionCurrency, rates)
    }
    // Opened from a personal row's receipt button and closed by its dismiss callback.
    receiptToShow?.let { (fileId, title) ->
        ReceiptDialog(trip, fileId, title, { receiptToShow = null })
    }
    if (showAllExpenses) {
        // Tag editing covers all scoped expenses, not only the ones visible.
        val items = scopedExpenses.map { TagEditItem(it.id, it.title, it.ownTags) }
        ItemPickerDialog(
            items,
            AllExpenses.localized(),
            true,
            { id: String, tags: List<String> ->
                val entry = scopedExpenses.firstOrNull { it.id == id }
                if (entry != null) {
                    // The edited tags go to extraFilterIds for personal rows and to tabFilterId
                    // for group rows; an unknown id is ignored.
                    if (entry.isPersonal) extraFilterIds(id, tags) else tabFilterId(id, tags)
                }
            },
            { showAllExpenses = false },
        )
    }
}

/**
 * The named arguments show the order: he first, then en.
 */
private val noOneOwesYou = LocalizedString(
    he = "אף אחד לא חייב לך כרגע ✓",
    en = "No one owes you right now ✓",
)
private val customSplit = LocalizedString(
    he = "חלוקה מותאמת",
    en = "Custom split",
)

// Offline status indicator: a small spinner while loading, otherwise a clickable
// icon that is tinted green when the item is available offline.
@Composable
fun showStatusText(
    isAvailableOffline: Boolean,
    isLoading: Boolean,
    isVisible: Boolean,
    action: () -> Unit
) {
    // Draws nothing when not visible.
    if (!isVisible) return

    val modifier = Modifier

    // Loading shows a small spinner instead of the tappable icon.
    if (isLoading) {
        CircularProgressIndicator(
            modifier = modifier.size(18.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            strokeWidth = 2.dp
        )
    } else {
        // Both icons call action when tapped. Only the glyph and the tint differ, with green
        // marking an item available offline.
        if (isAvailableOffline) {
            Icon(
                imageVector = AppUtils.getOfflinePinIcon(),
                contentDescription = availableOffline.stringResource(),
                modifier = modifier.size(22.dp)
                    .clickable(onClick = action),
                tint = EventTypeColors.greenColor
            )
        } else {
            Icon(
                imageVector = OfflineIcons.getNotOfflineIcon(),
                contentDescription = availableOffline.stringResource(),
                modifier = modifier.size(22.dp)
                    .clickable(onClick = action),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Gives public access to the private customSplit label.
 */
fun getCustomSplitLabel() = customSplit

@Composable
fun GroupFinanceScreen(
    controller: AppStateStore,
    request: OverlayRequest,
) {
    // Without an active group, the screen resets the controller once and draws nothing.
    val activeGroup = controller.getGroup()
    if (activeGroup == null) {
        LaunchedEffect(Unit) { controller.reset() }
        return
    }
    val repo = controller.getDevice()
    val groupId = activeGroup.id
    // Uses the same key form as showGroupFinance, so in the same owner both get one
    // FinanceViewModel.
    val financeViewModel: FinanceViewModel = viewModel(
        key = "finance:" + groupId,
        factory = viewModelFactory { initializer { FinanceViewModel(repo, activeGroup) } },
    )
    val lang = LocalAppLanguage.current
    val expensesByGroup by repo.expensesByGroup.collectAsState()
    // The saving flag, passed on to the attach sheet.
    val uiState = financeViewModel.isSaving.collectAsState()
    val receiptCache = repo.receiptCache
    // Fallback flows are remembered per cache, so a missing cache does not create a new flow each
    // time.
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
    // Refreshes whenever the group id changes.
    LaunchedEffect(groupId) { financeViewModel.refresh() }
    val expenses = expensesByGroup[groupId] ?: emptyList()
    // Expenses without a receipt list fall back to their single receipt field.
    val receipts = expenses.flatMap { expense ->
        val urls = expense.receiptFileIds.ifEmpty { listOfNotNull(expense.receiptFileId) }
        // Each receipt keeps its index and the expense's receipt count; ExpenseRow shows these as
        // "2/3".
        urls.mapIndexed { index, url -> ReceiptItem(expense, url, index, urls.size) }
    }
    // The receipt open in the viewer, or null.
    val shownReceipt = remember { mutableStateOf<ReceiptItem?>(null) }
    val menuExpanded = remember { mutableStateOf(false) }
    // A picked file waiting to be attached opens the attach sheet; newExpenseReceipt opens the
    // new-expense sheet.
    val pendingReceipt = remember { mutableStateOf<PickedAttachment?>(null) }
    val newExpenseReceipt = remember { mutableStateOf<PickedAttachment?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Resolved here, because the launcher callbacks cannot read composables.
    val fileTooLargeText = stringResource(fileTooLarge)
    val attachFailedText = stringResource(receiptAttachFailed)
    // A cancelled pick gives a null URI, which is ignored.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) importReceipt(scope, ctx, uri, fileTooLargeText, errorMessage, pendingReceipt)
    }
    val documentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) importReceipt(scope, ctx, uri, fileTooLargeText, errorMessage, pendingReceipt)
    }
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    // The photo is imported only when the camera reports it was saved and a target URI was set.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraUri.value
        if (saved && uri != null) importReceipt(scope, ctx, uri, fileTooLargeText, errorMessage, pendingReceipt)
    }
    // The column takes 92% of the available height.
    Column(Modifier.fillMaxWidth().fillMaxHeight(0.92f)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding, vertical = Dimens.spacingSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Closing resets the controller, as when no group exists.
            IconButton(onClick = { controller.reset() }) {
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
                    // Each entry starts the camera, document or gallery launcher and closes the
                    // menu using the state passed in.
                    AddReceiptMenuItems(ctx, cameraLauncher, menuExpanded, cameraUri, documentLauncher, galleryLauncher)
                }
            }
        }
        // Errors from the size check or from a failed attach appear under the header.
        val error = errorMessage.value
        if (error != null) {
            Text(
                error,
                Modifier.padding(horizontal = Dimens.spacingMedium),
                color = MaterialTheme.colorScheme.error,
                style = AppTextStyles.body,
            )
        }
        // Without any receipts, a centered message fills the remaining space.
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
    val receipt = shownReceipt.value
    if (receipt != null) {
        // The viewer is titled with the expense the receipt belongs to.
        ReceiptViewer(repo, receipt.fileId, receipt.expense.title, { shownReceipt.value = null })
    }
    val pending = pendingReceipt.value
    if (pending != null) {
        // Dismissing drops the picked file. The sheet can also hand it over to newExpenseReceipt.
        AppSheet(onDismiss = { pendingReceipt.value = null }) {
            AttachReceiptSheet(
                expenses, uiState, pending, pendingReceipt, newExpenseReceipt, financeViewModel,
                attachFailedText, errorMessage,
            )
        }
    }
    val forNewExpense = newExpenseReceipt.value
    if (forNewExpense != null) {
        AppSheet(onDismiss = { newExpenseReceipt.value = null }) {
            // Builds a new expense around the picked receipt; dismissing clears it.
            NewExpenseFromReceipt(controller, forNewExpense, newExpenseReceipt)
        }
    }
}




















/**
 * Shown when the viewer owes nobody.
 */
val noOwedByYou = LocalizedString("אינך חייב לאף אחד כרגע ✓", "You don't owe anyone right now ✓")

// Part of the expense composables: the amount entry dialog, a section title
// and a few localized labels.
// Used here, declared elsewhere in this package:
//   val noConnectionAttachWarning: LocalizedString
//   val splitRevertedNotice: LocalizedString





val custom = LocalizedString("מותאמת", "Custom")

val defaultSplit: LocalizedString
    get() = noConnectionAttachWarning

/**
 * A dialog for entering a positive amount for fromName. The caller closes it; confirming only
 * passes the parsed value on.
 */
@Composable
fun showAmountEntryDialog(
    fromName: String,
    amount: Double,
    label: String,
    hideRate: Boolean,
    onConfirm: (Double) -> Unit,
    onDismiss: () -> Unit
) {
    // A non-positive starting amount gives an empty field. The value is remembered without keys,
    // so a later change of amount does not reset what was typed.
    var input by remember { mutableStateOf(if (amount > 0) CurrencyConverter.formatPlain(amount) else "") }
    // Parsed on every recomposition, so the button follows the text as it is typed.
    val parsed = CurrencyConverter.parseAmount(input)
    // Confirming is only allowed for a positive amount while not disabled
    val showRate = parsed != null && parsed > 0 && !hideRate

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { parsed?.let { onConfirm(it) } }, enabled = showRate) { Text(okClose) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(cancel) }
        },
        title = { Text(amountDialogTitle) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The name appears in bold above the field.
                Text(fromName, style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold))
                // The decimal keyboard only suggests digits. The text is not passed through
                // sanitizeAmountInput, so anything unparseable disables confirming.
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    label = { Text(label) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
            }
        },
    )
}

val splitMode: LocalizedString
    get() = splitRevertedNotice

/**
 * The caller's modifier is applied before the full width and padding. The subtitle slot holds the
 * section's whole body, drawn under the title.
 */
@Composable
fun showSectionTitle(title: String, modifier: Modifier, subtitle: @Composable () -> Unit) {
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = groupMargin, vertical = sectionPaddingVertical)) {
        Text(
            title,
            modifier = Modifier.padding(bottom = sectionPaddingBottom),
            style = sectionTitle,
        )
        subtitle()
    }
}

/**
 * Another name for the custom label.
 */
val custom2: LocalizedString
    get() = custom
