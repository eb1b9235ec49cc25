package app.expense

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.format.CurrencyFormatter
import app.i18n.LocalAppLanguage
import app.settings.LocalizedString
import app.i18n.localized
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

@Composable
fun renderComment(item: BreakdownItem, text: String) {
  Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
      Arrangement.spacedBy(MediumPadding), modifier = Modifier.fillMaxWidth().padding(vertical =
      TinyPadding)) {
    Column(modifier = Modifier.weight(1f)) {
      Text(text = item.label, color = if (item.reducer)
          MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
          maxLines = 1, style = BodyTextStyle)
      // A blank date is treated like a missing one, so no caption line is drawn.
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

@Composable
fun renderText(text: String) {
  Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = BodyTextStyle)
}

@Composable
fun renderComments(
    comments: List<ExpenseComment>,
    currentUserId: String?,
    isCreator: Boolean,
    onAdd: (String) -> Unit
) {
  val draft = remember { mutableStateOf("") }
  // The language is read once here and passed to every comment row.
  val language = LocalAppLanguage.current
  if (comments.isEmpty()) {
    Text(localized(noMessagesLabel), modifier = Modifier.padding(vertical = SmallPadding), color =
        MaterialTheme.colorScheme.onSurfaceVariant, style = BodyTextStyle)
  } else {
    Column(verticalArrangement = Arrangement.spacedBy(SmallPadding), modifier =
        Modifier.fillMaxWidth()) {
      for (item in comments)
        // A comment counts as the user's own when its author matches the current user or is the
        // literal "me". A null author is never treated as own, even when currentUserId is also
        // null.
        showComment(item, item.authorId != null && (item.authorId ==
            currentUserId || item.authorId == "me"), language)
    }
  }
  Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement =
      Arrangement.spacedBy(SmallPadding), modifier =
      Modifier.fillMaxWidth().padding(top = MediumPadding)) {
    TextField(value = draft.value, onValueChange = { draft.value = it }, placeholder =
        { Text("כתוב הודעה...") }, maxLines = 4, modifier = Modifier.weight(1f))
    // Sending is blocked while isCreator is true, and the button shows a spinner instead.
    // Whitespace-only drafts cannot be sent. Other drafts are passed as typed and then cleared.
    val canSend = draft.value.isNotBlank() && !isCreator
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
    vm: TripViewModel,
    tripId: String,
    pending: MutableState<String?>,
    failedMessage: String,
    file: PickedFile?
) {
  // A null file, such as a cancelled pick, changes nothing, and any previous message stays.
  if (file == null) return
  // The size is widened to Long to match the limit's type. A file of exactly MaxReceiptBytes is
  // accepted; one byte more is rejected.
  if (file.bytes.size.toLong() > MaxReceiptBytes) {
    pending.value = tooLargeMessage
    return
  }
  // This clears any earlier error before the upload starts, so a stale message does not linger.
  // The callback only writes on failure, so success leaves pending null.
  pending.value = null
  vm.upload(tripId, file.bytes, file.name, file.mime, UploadKind.ATTACHMENT) { ok ->
    if (!ok) pending.value = failedMessage
  }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun renderReceiptCard(
    item: MergedRow,
    onUse: () -> Unit,
    onImageCaptured: (() -> Unit)?
) {
  // Pending rows get the ListOverlay tint and a different icon from stored rows.
  val iconTint = if (item.pending) ListOverlay else MaterialTheme.colorScheme.onSurfaceVariant
  val icon = if (item.pending) o1.e_2.f0() else T2.t_2.j0()
  // clickable comes before padding, so the padded area also responds to taps. Alpha dims the whole
  // row, including the amount.
  Row(verticalAlignment = Alignment.CenterVertically, modifier =
      Modifier.fillMaxWidth().clickable(onClick = onUse).alpha(if (item.dimmed) 0.7f else 1f)
          .padding(horizontal = CardPadding, vertical = MediumPadding)) {
    IconBadge(icon, iconTint)
    Spacer(modifier = Modifier.width(LargePadding))
    Column(modifier = Modifier.weight(1f)) {
      Text(item.title, maxLines = 1, style = TitleTextStyle)
      if (item.ownTags.isNotEmpty()) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(SmallPadding)) {
          // The small leading icon is only drawn for rows that are not pending.
          if (!item.pending) {
            Icon(b3.f.q(), contentDescription = null, modifier = Modifier.size(12.dp), tint =
                MaterialTheme.colorScheme.onSurfaceVariant)
          }
          for (item in item.ownTags)
            // Tapping a tag chip does the same as tapping the card. The loop variable shadows the
            // outer item, so inside the loop it is the tag text.
            AssistChip(onClick = onUse, label = { Text(item) })
        }
      }
      Text(item.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, style =
          BodyTextStyle)
    }
    Spacer(modifier = Modifier.width(MediumPadding))
    // The add button and its trailing spacer are only shown when a callback is given.
    if (onImageCaptured != null) {
      IconButton(onClick = onImageCaptured, modifier = Modifier.size(28.dp)) {
        Icon(Icons.Filled.Add, contentDescription = null)
      }
      Spacer(modifier = Modifier.width(SmallPadding))
    }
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
 * 15 * 1024 * 1024 = 15,728,640 bytes.
 */
private const val MaxReceiptBytes: Long = 15L * 1024 * 1024
