/*
 * Asks before a bulk delete. Delete calls onConfirm; Cancel or dismissing the dialog calls
 * onDismiss. The message carries the number of selected items.
 */
package app.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat

/**
 * Both texts take the count at %d; for example, a count of 3 gives "Delete 3 items?".
 */
private val deleteSelectedFormat = LocalizedString("למחוק %d פריטים?", "Delete %d items?")

/** Asks before the [count] selected items are deleted. */
@Composable
fun SelectionConfirmDialog(count: Int, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(StringResources.delete)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(StringResources.cancel)) } },
        text = { Text(stringResourceFormat(deleteSelectedFormat, count)) },
    )
}
