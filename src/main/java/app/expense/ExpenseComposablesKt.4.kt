package app.expense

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.drawables.ScopeKt
import app.icons.IconsKt
import app.settings.LocalizedString
import app.support.CurrencyConverter
import app.ui.AccentColors
import app.ui.BaseColors
import app.ui.CheckboxRow
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import com.elroria.app.data.GroupMember
import kotlin.math.round

private val OverBudget = LocalizedString("חריגה מהתקציב", "Over budget")
private val TripBudget = LocalizedString("תקציב טיול", "Trip budget")
private val NewExpense = LocalizedString("הוצאה חדשה", "New expense")
private val Discussion = LocalizedString("דיון", "Discussion")
private val CreateExpenseForReceipt = LocalizedString("צור הוצאה חדשה עם קבלה זו", "Create a new expense for this receipt")
private val AlreadyHasReceipt = LocalizedString("כבר יש %d קבלות — תתווסף עוד", "Already has %d — another will be added")
private val AttachToExpense = LocalizedString("צירוף להוצאה קיימת", "Attach to an expense")

// Keeps digits and the first decimal separator, and cuts the result to two decimals.
fun sanitizeAmountInput(raw: String): String {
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
    // Either separator counts, and at most one survives the loop. A comma is kept as typed, not
    // turned into a dot. Empty or digit-free input yields "".
    val decimalIdx = s.indexOfFirst { it == '.' || it == ',' }
    if (decimalIdx >= 0) {
        val decimals = s.length - decimalIdx - 1
        // This keeps the separator plus two digits. For example, "1a2.3.45" becomes "12.345",
        // which is cut to "12.34".
        if (decimals > 2) s = s.substring(0, decimalIdx + 3)
    }
    return s
}

// ── Wallet / person billing rows ────────────────────────────────────

@Composable
private fun WalletChevronRow(
    title: String, subtitle: String, subtitleColor: Color,
    modifier: Modifier, onTap: (() -> Unit)?,
    expanded: Boolean = false,
) {
    // Turning the arrow 180 degrees makes it point up while the row is expanded.
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f, label = "walletChevron",
    )
    // Clickable comes before padding, so the padded area also takes taps. Without onTap the row
    // has no click handler.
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

@Composable
private fun SeparatorLine() {
    Box(Modifier.width(0.5.dp).height(36.dp).background(Color.Gray.copy(alpha = 0.18f)))
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MemberCheckList(
    items: List<SelectableMember>,
    isChecked: (String) -> Boolean,
    onToggle: (SelectableMember) -> Unit,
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
                    CheckboxRow.MemberAvatar(
                        member.photoUrl, member.photoKey, member.firstName, member.lastName, 52.dp,
                        if (checked) Modifier.border(3.dp, AccentColors.Selection, CircleShape) else Modifier,
                    )
                    // The check badge is declared after the avatar, so the Box draws it on top at
                    // the bottom-end corner. The surface-colored circle keeps it visible over the
                    // photo.
                    if (checked) Box(
                        Modifier.align(Alignment.BottomEnd)
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surface),
                        contentAlignment = Alignment.Center,
                    ) { Icon(ScopeKt.checkIcon(), null, Modifier.size(20.dp), AccentColors.Selection) }
                }
                Text(
                    member.firstName, Modifier.widthIn(max = 62.dp),
                    overflow = TextOverflow.Ellipsis, maxLines = 1, style = ItemTextStyles.Amount,
                )
            }
        }
    }
}

// Rounds each share to cents and puts the rounding remainder on the last share.
private fun allocateSplitAmounts(pairs: List<SplitShare>, total: Double, baseTotal: Double): List<SplitShare> {
    // Returning early keeps last() below from throwing on an empty list.
    if (pairs.isEmpty()) return pairs
    // Each share amount is multiplied by total and rounded to cents. For example, three shares of
    // 1/3 with total 10 give 3.33 each, which sums to 9.99.
    val raw = pairs.map { SplitShare(it.id, round(it.amount * total * 100) / 100) }.toMutableList()
    val sumOfRounded = raw.sumOf { it.amount }
    // The gap is measured against baseTotal, not total. With baseTotal 10 in the example above,
    // the remainder is 0.01.
    val remainder = baseTotal - sumOfRounded

    val adjustIdx = raw.lastIndex
    val adjusted = raw.last().amount + remainder
    // The last share takes the remainder (3.33 + 0.01 = 3.34). It is rounded again because Double
    // addition can leave sub-cent noise.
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

private fun findMemberName(userId: String, members: List<GroupMember>): String? {
    // This returns null when no member matches or the first name is blank. With duplicate ids, the
    // first match wins.
    return members.firstOrNull { it.userId == userId }?.firstName?.takeUnless { it.isBlank() }
}

private fun getSplitAmount(
    checked: MutableState<Set<String>>,
    amount: MutableState<String>,
    perPersonAmounts: MutableState<Map<String, String>>,
    key: String,
): Double {
    // With exactly one person checked, that person gets the whole amount and the per-person map is
    // ignored. A missing or unparseable entry counts as 0.0.
    return if (checked.value.size == 1) {
        CurrencyConverter.parseAmount(amount.value) ?: 0.0
    } else {
        CurrencyConverter.parseAmount(perPersonAmounts.value[key] ?: "") ?: 0.0
    }
}
