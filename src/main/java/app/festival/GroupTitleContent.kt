/*
 * Renders a group title in one of two ways. Kind 0 gives an editable single-line name field; other
 * kinds give a tappable row with the title and an expand icon. Both branches use the same
 * nameState: the field reads and writes a String in it, while the row sets it to true when tapped.
 * The caller must therefore supply state whose value matches the kind.
 */
package app.festival

import app.ui.ItemDimens
import app.ui.ItemTextStyles
import app.ui.icons.expandIcon
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp

class GroupTitleContent(private val kind: Int, private val nameState: MutableState<Any?>, private val title: String) {
    @Composable
    operator fun invoke() = when (kind) {
        0 -> {
            // Remembered with nameState as key, so this lambda writes to the current nameState.
            val onValueChange: (String) -> Unit = remember(nameState) { { value: String -> nameState.value = value } }
            // The cast on value requires nameState to hold a String whenever kind is 0, or
            // composition throws ClassCastException. Monospace and forced left-to-right direction
            // lay the name out the same under any locale.
            OutlinedTextField(
                value = nameState.value as String,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth().padding(horizontal = ItemDimens.horizontalPadding),
                textStyle = LocalTextStyle.current.copy(
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.Monospace,
                    textDirection = TextDirection.Ltr,
                ),
                placeholder = { Text(title) },
                keyboardOptions = KeyboardOptions(autoCorrect = false),
                singleLine = true,
            )
        }
        else -> {
            // Also remembered with nameState as key, so it is bound to the current nameState.
            val onClick: () -> Unit = remember(nameState) { { nameState.value = true } }
            // clickable comes before padding, so the padded area also counts as part of the tap
            // target.
            Row(
                modifier = Modifier.clickable(onClick = onClick).padding(vertical = ItemDimens.verticalPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant, style = ItemTextStyles.title)
                // The icon has no content description, so only the title text carries readable
                // content.
                Icon(
                    expandIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
