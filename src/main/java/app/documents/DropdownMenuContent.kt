package app.documents

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.api.CurrencyCodes

/** A picker's menu entries: the currency codes offered (CurrencyCodes); a tap selects one, then [onDismiss] closes the menu. */
@Composable
fun DropdownMenuContent(onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    CurrencyCodes.currencies.forEach { code ->
        DropdownMenuItem(text = { Text(code) }, onClick = { onSelect(code); onDismiss() })
    }
}
