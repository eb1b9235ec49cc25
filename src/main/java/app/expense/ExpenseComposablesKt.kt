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

val tripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")
val discussion = LocalizedString("דיון", "Discussion")
val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")
val shareOfFormat = LocalizedString("חלק ב״%s״", "Share of \"%s\"")
val repaymentReceived = LocalizedString("החזר שהתקבל", "Repayment received")

@Composable
internal fun ShowSplitDialog(
    title: String,
    total: Double,
    currency: String,
    items: ArrayList<SelectionItem>,
    initialSelectedTags: LinkedHashSet<String>,
    payer: String?,
    initialResult: SplitResult?,
    myTag: String,
    onConfirm: (SplitResult) -> Unit,
    onDismiss: () -> Unit
) {
    val allTags = remember(items) { items.map { it.tag }.toSet() }

    // Split state
    var splitMode by remember { mutableStateOf(initialResult?.mode ?: SplitMode.EQUAL) }
    // Starts from the saved split, else the preselected tags, else only the current user.
    // Intersecting with allTags drops tags that are no longer listed, so the set can end up empty
    // and block saving.
    var selectedTags by remember { mutableStateOf((initialResult?.splits?.map { it.tag }?.toSet() ?: if (initialSelectedTags.isEmpty()) setOf(myTag) else initialSelectedTags).intersect(allTags)) }
    var amountsSplit by remember { mutableStateOf<Map<String, String>>(if (initialResult?.mode == SplitMode.AMOUNTS) initialResult.splits.associate { it.tag to CurrencyConverter.formatPlain(it.amount) } else emptyMap()) }
    // Participants whose amount was entered by hand; the others share what remains
    var editedAmountTags by remember { mutableStateOf<Set<String>>(if (initialResult?.mode == SplitMode.AMOUNTS) initialResult.splits.map { it.tag }.toSet() else emptySet()) }
    // Percent inputs are restored from rawWeights, not from the split amounts, so the user sees
    // the percentages they typed.
    var percentsSplit by remember { mutableStateOf<Map<String, String>>(if (initialResult?.mode == SplitMode.PERCENTS) initialResult.splits.associate { it.tag to CurrencyConverter.formatPlain(initialResult.rawWeights[it.tag] ?: 0.0) } else emptyMap()) }
    // Shares are restored as whole numbers, and a missing weight counts as one share.
    var sharesSplit by remember { mutableStateOf<Map<String, Int>>(if (initialResult?.mode == SplitMode.SHARES) initialResult.splits.associate { it.tag to (initialResult.rawWeights[it.tag] ?: 1.0).toInt() } else emptyMap()) }
    var paredParticipantTags by remember {
        val initialPayers = initialResult?.payerSplits?.map { it.tag }?.toSet()
            ?: if (payer != null) setOf(payer.takeIf { allTags.contains(it) } ?: myTag) else setOf(myTag)
        val validPayers = initialPayers.intersect(allTags)
        // If nobody valid is left, the current user becomes the payer, but only if they are
        // listed.
        mutableStateOf(if (validPayers.isEmpty() && allTags.contains(myTag)) setOf(myTag) else validPayers)
    }
    // Per-payer amounts matter only when there are several payers. With one payer, shareAmountFor
    // uses the whole total.
    var paredAmountsSplit by remember { mutableStateOf<Map<String, String>>(if (initialResult != null && initialResult.payerSplits.size > 1) initialResult.payerSplits.associate { it.tag to CurrencyConverter.formatPlain(it.amount) } else emptyMap()) }

    // The current user is listed last
    val orderedItems = remember(items, myTag) {
        val me = items.firstOrNull { it.tag == myTag }
        if (me == null) items else items.filter { it.tag != myTag } + listOf(me)
    }

    val validSelectedParticipants = items.filter { selectedTags.contains(it.tag) }
    // A missing share counts as 1 and a negative one as 0. This keeps the divisor in shareFor
    // equal to the sum of the weights it uses.
    val shareUnits = validSelectedParticipants.sumOf { Math.max(0, sharesSplit[it.tag] ?: 1) }
    
    fun shareFor(tag: String): Double {
        return when (splitMode) {
            SplitMode.EQUAL -> {
                if (selectedTags.isEmpty()) 0.0 else total / selectedTags.size
            }
            SplitMode.AMOUNTS -> CurrencyConverter.parseAmount(amountsSplit[tag] ?: "") ?: 0.0
            SplitMode.PERCENTS -> total * (CurrencyConverter.parseAmount(percentsSplit[tag] ?: "") ?: 0.0) / 100.0
            SplitMode.SHARES -> {
                if (shareUnits <= 0) 0.0 else total * Math.max(0, sharesSplit[tag] ?: 1).toDouble() / shareUnits.toDouble()
            }
        }
    }

    // A single payer covers the whole total
    fun shareAmountFor(tag: String): Double {
        return if (paredParticipantTags.size == 1) total else (CurrencyConverter.parseAmount(paredAmountsSplit[tag] ?: "") ?: 0.0)
    }
    
    val assigned = validSelectedParticipants.sumOf { shareFor(it.tag) }
    val expectedTotal = total
    val validSplit = selectedTags.isNotEmpty() && run {
        // Allows one cent of rounding per participant. For example, 100 split three ways as 33.33
        // each sums to 99.99, and the 0.01 gap is within the 0.03 tolerance.
        val tolerance = 0.01 * Math.max(1, selectedTags.size)
        Math.abs(assigned - expectedTotal) <= tolerance
    }
    val assignedPared = paredParticipantTags.sumOf { tag -> shareAmountFor(tag) }
    // A single payer is always valid, because it pays the whole total by definition.
    val validPared = paredParticipantTags.isNotEmpty() && (paredParticipantTags.size == 1 || Math.abs(assignedPared - total) <= 0.01 * Math.max(1, paredParticipantTags.size))
    // A zero or negative total can never be saved, even if the shares match it.
    val canSave = total > 0.0 && validSplit && validPared
    
    fun distributeRemaining() {
        if (splitMode != SplitMode.AMOUNTS) return
        val tags = validSelectedParticipants.map { it.tag }
        val edited = tags.filter { editedAmountTags.contains(it) }
        val usedByEdited = edited.sumOf { tag -> CurrencyConverter.parseAmount(amountsSplit[tag] ?: "") ?: 0.0 }
        val notEdited = tags.filter { !editedAmountTags.contains(it) }
        if (notEdited.isEmpty()) return
        // Clamped at zero when the hand-entered amounts already exceed the total. For example, a
        // total of 90 with one participant edited to 30 gives 30 to each of the two others.
        val split = Math.max(0.0, (total - usedByEdited) / notEdited.size)
        // Rounded to cents, so uneven remainders may miss the total by up to a cent each, which
        // the tolerance above accepts.
        val rounded = Math.rint(split * 100.0) / 100.0
        val patch = notEdited.associateWith { tag -> CurrencyConverter.formatPlain(rounded) }
        amountsSplit = amountsSplit + patch
    }

    val currencySymbol = CurrencyConverter.symbolFor(currency)

    // Prefill the inputs of the newly chosen split mode
    LaunchedEffect(splitMode) {
        // Only empty maps are prefilled, so switching back to a mode keeps what was typed there.
        when (splitMode) {
            SplitMode.AMOUNTS -> distributeRemaining()
            SplitMode.PERCENTS -> if (percentsSplit.isEmpty() && validSelectedParticipants.isNotEmpty()) {
                // Even percentages rounded to two decimals. For example, three people get 33.33
                // each, which totals 99.99.
                val even = Math.rint(10000.0 / validSelectedParticipants.size) / 100.0
                percentsSplit = validSelectedParticipants.associate { it.tag to CurrencyConverter.formatPlain(even) }
            }
            SplitMode.SHARES -> if (sharesSplit.isEmpty()) {
                sharesSplit = validSelectedParticipants.associate { it.tag to 1 }
            }
            SplitMode.EQUAL -> Unit
        }
    }
    
    AppDialog(onDismiss = onDismiss, scrollable = true) {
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
                            val amount = shareFor(tag)
                            // Participants whose share is zero or less are left out of the saved
                            // split.
                            if (item == null || amount <= 0.0) null else SplitItem(item.tag, item.guestId, amount)
                        },
                        payerSplits = paredParticipantTags.mapNotNull { tag ->
                            val item = items.firstOrNull { it.tag == tag }
                            if (item == null) null else SplitItem(item.tag, item.guestId, shareAmountFor(tag))
                        },
                        rawWeights = when (splitMode) {
                            // The whole map is stored, including entries for participants who were
                            // deselected.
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

fun labelValue(): LocalizedString {
    return label
}

fun isSameParticipant(tag: String?, currentUserParam: String?): Boolean {
    // The literal "me" also counts as the current user.
    return tag != null && (tag == currentUserParam || tag == "me")
}

internal fun participantName(p: ExpenseParticipant, currentUserParam: String?, members: List<ExpenseParticipant>, guests: List<Guest>, youLabel: String, guestLabel: String): String {
    // For guests, the stored display name is tried first, then the stored guest name, then the
    // guest list, and finally the generic label. Blank names are skipped at each step.
    return if (p.type == "guest") {
        p.displayName?.takeIf { it.isNotBlank() }
            ?: p.guestName?.takeIf { it.isNotBlank() }
            ?: guests.firstOrNull { it.id == p.guestId }?.name?.takeIf { it.isNotBlank() }
            ?: guestLabel
    } else {
        p.userId.takeIf { isSameParticipant(it, currentUserParam) }?.run { youLabel }
            ?: findMemberName(p.userId, members)
            ?: p.userId.orEmpty()
    }
}

internal fun displayName(tag: String?, guestId: String?, currentUserParam: String?, members: List<ExpenseParticipant>, guests: List<Guest>, youLabel: String, guestLabel: String): String {
    // A guest id takes priority over the tag. An unknown or blank guest shows the generic guest
    // label.
    return if (guestId != null) guests.firstOrNull { it.id == guestId }?.name?.takeIf { it.isNotBlank() } ?: guestLabel
    else if (isSameParticipant(tag, currentUserParam)) youLabel else findMemberName(tag, members) ?: tag.orEmpty()
}
