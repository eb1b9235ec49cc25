package app.expense

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.settings.LocalizedString
import app.settings.stringResource
import app.support.CurrencyConverter
import app.ui.CheckboxRow
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Guest

val currentBudgetLabel = LocalizedString("התקציב הנוכחי: %s", "Current budget: %s")

@Composable
fun showBudgetSummary(items: List<ExpenseEntry>, currency: String, rates: Map<String, Double>) {
    // Recomputed only when the items, currency or rates change.
    val breakdown = remember(items, currency, rates) {
        computeExpenseBreakdown(items, currency, rates)
    }
    if (breakdown == null) return
    SectionTitle(stringResource(summaryByTag))
    CheckboxRow {
        BreakdownContent(
            breakdown.first, breakdown.second, currency, breakdown.third
        )
    }
}

val discussion = LocalizedString("דיון", "Discussion")
val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")
val whatItsMadeOf = LocalizedString("ממה מורכב החוב", "What it's made of")
val AddReceiptLabel = LocalizedString("הוספת קבלה", "Add receipt")
val summaryByTag = LocalizedString("סיכום לפי תגית", "Summary by tag")

// Sums per tag, the untagged sum and the overall total, all converted to the given currency.
private fun computeExpenseBreakdown(
    items: List<ExpenseEntry>,
    currency: String,
    rates: Map<String, Double>,
): Triple<List<Pair<String, Double>>, Double, Double>? {
    val withTags = items.filter { e -> e.ownTags.isNotEmpty() }
    // Returns null when no item carries a tag, so the summary is not shown at all.
    if (items.isEmpty() || withTags.isEmpty()) return null
    val mutable = linkedMapOf<String, Double>()
    for (item in withTags) {
        val converted = CurrencyConverter.convert(item.amount, item.currency, currency, rates)
        for (tag in item.ownTags) {
            // An item with several tags adds its full converted amount to each tag, so the tag
            // sums together can exceed the total.
            mutable[tag] = (mutable[tag] ?: 0.0) + converted
        }
    }
    // Largest sum first; equal sums fall back to tag name so the order stays stable.
    val sortedTags = mutable.entries
        .sortedWith(compareByDescending<Map.Entry<String, Double>> { it.value }.thenBy { it.key })
        .map { it.key to it.value }

    val untagged = items.filter { e -> e.ownTags.isEmpty() }
    var untaggedSum = 0.0
    for (item in untagged) {
        untaggedSum += CurrencyConverter.convert(item.amount, item.currency, currency, rates)
    }

    // Each item counts once here, however many tags it has.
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
): ArrayList<PickPersonItem> = arrayListOf<PickPersonItem>().apply {
    var ci = 0
    for (m in members) add(PickPersonItem(colorIdx = ci++, tag = "u:" + m.id, name = m.name, profilePicFileId = m.profilePicFileId, profilePicUrl = m.profilePicUrl))
    // Colour indices run on across the three lists: with 3 members and 2 guests, guests get 3 and
    // 4 and manual names start at 5.
    for ((gi, g) in guests.withIndex()) add(PickPersonItem(tag = "g:" + g.id, name = g.name, colorIdx = members.size + gi))
    for ((ni, name) in manuallyAdded.withIndex()) add(
        PickPersonItem(
            tag = "n:" + name,
            name = name,
            colorIdx = members.size + guests.size + ni
        )
    )
}
