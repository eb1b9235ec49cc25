package app.expense

import app.documents.DropdownMenuContent
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.Language
import app.settings.LocalizedString
import app.ui.Corners
import app.ui.ItemTextStyles
import app.ui.Spacing
import com.elroria.app.data.ExpenseComment
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

object BalanceComponents {
    val SplitBetweenLabel = LocalizedString(he = "בין מי מחלקים", en = "Split between")
    val noTag = LocalizedString(
        he = "ללא תגית",
        en = "No tag",
    )
    val SplitAmountsLabel = LocalizedString(
        he = "סכומים",
        en = "Amounts",
    )
    val SplitPercentLabel = LocalizedString(
        he = "אחוזים",
        en = "Percents",
    )
    val SplitSharesLabel = LocalizedString(
        he = "מנות",
        en = "Shares",
    )
    val receiptsFromExpenses = LocalizedString(
        he = "קבלות מהוצאות",
        en = "Receipts from expenses",
    )
    val attachReceiptFailed = LocalizedString(
        he = "צירוף הקבלה נכשל. נסו שוב.",
        en = "Couldn't attach the receipt. Try again.",
    )
    val discussion = LocalizedString(
        he = "דיון",
        en = "Discussion",
    )
    val availableOffline = LocalizedString(
        he = "זמין אופליין",
        en = "Available offline",
    )
    val availableOfflineLabel = LocalizedString(
        he = "זמין אופליין",
        en = "Available offline",
    )
    val overBudgetLabel = LocalizedString("חריגה מהתקציב", "Over budget")

    @Composable
    fun CommentBubble(comment: ExpenseComment, isOwn: Boolean, language: Language) {
        val time = formatDate(comment.createdAt, language)
        // Arrangement.End follows layout direction, so own comments sit on the trailing side in
        // both Hebrew and English.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isOwn) Arrangement.End else Arrangement.Start,
        ) {
            val bubbleColor = if (isOwn) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            }
            // The width cap makes long comments wrap inside the bubble instead of spanning the
            // row.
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
                    // The author name is shown only on other people's comments; a null or blank
                    // name is dropped so the caption never starts with a separator.
                    if (!isOwn) {
                        comment.authorName?.takeIf { it.isNotBlank() }?.let { add(it) }
                    }
                    // A blank formatted time is skipped as well, so an empty part never leaves a
                    // dangling " · ", e.g. "name · time" or just "time".
                    if (time.isNotBlank()) {
                        add(time)
                    }
                }.joinToString(" · ")
                // An own comment with a blank time, or another's comment with no name and no time,
                // yields an empty string, and no caption row is drawn.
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
        var expanded by remember { mutableStateOf(false) }
        Box {
            TextButton(onClick = { expanded = true }) {
                Text(selected)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // The trailing lambda sets expanded to false, so the menu closes when
                // DropdownMenuContent calls it.
                DropdownMenuContent(onSelect) { expanded = false }
            }
        }
    }

    @Composable
    fun ErrorLabel(message: String?) {
        // Only null hides the label; an empty string still adds the padded row.
        if (message == null) return
        Row(modifier = Modifier.fillMaxWidth().padding(top = Spacing.medium)) {
            Text(message, color = MaterialTheme.colorScheme.error, style = ItemTextStyles.label)
        }
    }

    @Composable
    fun ExpenseSplitOverlay(controller: AppStateStore, request: OverlayRequest) {
        // A missing "kind" argument gives null, but a non-String value throws ClassCastException.
        val kind = request.arguments["kind"] as String?
        ExpenseSplitScreen(controller, kind) { controller.closeOverlay() }
    }
}
