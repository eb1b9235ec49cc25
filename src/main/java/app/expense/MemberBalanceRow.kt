/*
 * Draws one member's balance in three parts. First comes a header row with avatar, name, an
 * owed/owing caption and the coloured amount, then an optional item breakdown, then an optional
 * settle button. isOwed picks the caption, the amount colour and whether the button can appear.
 * currencyCode formats both the header amount and each breakdown line.
 */
package app.expense

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import app.api.DebtParty
import app.settings.localizedString
import app.support.CurrencyConverter
import app.ui.AppColors
import app.ui.CheckboxRow
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import com.elroria.app.data.GroupMember

@Composable
internal fun MemberBalanceRow(
    entries: List<BreakdownItem>,
    isOwed: Boolean,
    onClick: ((DebtParty) -> Unit)?,
    member: GroupMember?,
    memberKey: String,
    amount: Double,
    currencyCode: String,
    action: DebtParty,
) {
    Row(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(ItemModifiers.padding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Gets the avatar file id and URL, both null when member is null, plus the key and its
        // hashCode, so the same key always gives the same Int.
        CheckboxRow(
            member?.avatarFileId,
            member?.avatarUrl,
            memberKey,
            memberKey.hashCode(),
        )
        Spacer(Modifier.width(ItemModifiers.padding))
        // Weight 1f gives this column all the width left after the avatar, spacer and amount,
        // which pushes the amount text to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                memberKey,
                style = ItemTextStyles.title,
            )
            Text(
                text = localizedString(
                    if (isOwed) OwedToMeId.owedLabel else OwedToMeId.owingLabel,
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = ItemTextStyles.caption,
            )
        }
        // The colour depends only on isOwed and never on the sign of amount, so a negative amount
        // with isOwed true still uses AppColors.positive.
        Text(
            CurrencyConverter.formatCurrency(currencyCode, amount),
            color = if (isOwed) AppColors.positive else AppColors.negative,
            style = ItemTextStyles.title.copy(fontWeight = FontWeight.SemiBold),
        )
    }

    // An empty entries list leaves out both the breakdown header and the item column.
    if (entries.isNotEmpty()) {
        Text(
            localizedString(OwedToMeId.breakdownHeader),
            modifier = Modifier.padding(
                horizontal = ItemModifiers.padding,
                vertical = ItemModifiers.smallPadding,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = ItemTextStyles.caption,
        )
        Column(modifier = Modifier.padding(horizontal = ItemModifiers.padding)) {
            entries.forEach { entry ->
                renderComment(entry, currencyCode)
            }
        }
    }

    // The settle button is only offered when the member owes and a handler is present
    if (isOwed && onClick != null) {
        Row(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(ItemModifiers.padding),
            horizontalArrangement = Arrangement.End,
        ) {
            val colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.primary,
                contentColor = Color.White,
            )
            // Keyed on all four inputs, so a new handler, party, key or amount builds a fresh
            // SettleClickAction instead of keeping one that captured old values.
            val settle = remember(onClick, action, memberKey, amount) {
                SettleClickAction(onClick, action, memberKey, amount)
            }
            // The content comes from a shared singleton rather than a lambda made here, so every
            // settle button shows the same content.
            Button(
                onClick = settle,
                colors = colors,
                content = BalanceSingletons.settleButtonContent,
            )
        }
    }
}
