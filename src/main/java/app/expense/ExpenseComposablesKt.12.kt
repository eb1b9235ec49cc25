package app.expense

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import app.settings.LocalizedString
import app.support.CurrencyConverter
import app.ui.groupMargin
import app.ui.sectionPaddingBottom
import app.ui.sectionPaddingVertical
import app.ui.sectionTitle

// Part of the expense composables: the amount entry dialog, a section title
// and a few localized labels.
// Used here, declared elsewhere in this package:
//   val noConnectionAttachWarning: LocalizedString
//   val splitRevertedNotice: LocalizedString

val discussion = LocalizedString("דיון", "Discussion")

val owesYouInTotal = LocalizedString("חייב/ת לך בסך הכל", "owes you in total")

val OwedInTotalLabel = LocalizedString("מגיע לו/לה ממך בסך הכל", "you owe in total")

val everyone = LocalizedString("@כולם", "@everyone")

val custom = LocalizedString("מותאמת", "Custom")

/**
 * A getter, so the other label is read on each access rather than captured at initialization.
 */
val defaultSplit: LocalizedString
    get() = noConnectionAttachWarning

@Composable
fun showAmountEntryDialog(
    fromName: String,
    amount: Double,
    label: String,
    hideRate: Boolean,
    onConfirm: (Double) -> Unit,
    onDismiss: () -> Unit
) {
    // remember has no key, so the text survives recomposition but is not reset if amount changes
    // while shown. A non-positive amount starts the field empty.
    var input by remember { mutableStateOf(if (amount > 0) CurrencyConverter.formatPlain(amount) else "") }
    // Re-parsed from the current text on every recomposition. A null result keeps the confirm
    // button disabled.
    val parsed = CurrencyConverter.parseAmount(input)
    // Confirming is only allowed for a positive amount while not disabled
    val showRate = parsed != null && parsed > 0 && !hideRate

    // Neither button hides the dialog itself. The caller stops calling this composable after
    // onConfirm or onDismiss.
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
                Text(fromName, style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold))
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

@Composable
fun showSectionTitle(title: String, modifier: Modifier, subtitle: @Composable () -> Unit) {
    // The caller's modifier is applied first, so its own padding sits outside the full-width
    // padding added here.
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = groupMargin, vertical = sectionPaddingVertical)) {
        Text(
            title,
            modifier = Modifier.padding(bottom = sectionPaddingBottom),
            style = sectionTitle,
        )
        // Composed under the title inside the same column.
        subtitle()
    }
}

val custom2: LocalizedString
    get() = custom
