package ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import app.ui.AccentColors
import app.ui.ColorPalette

/** Backgrounds of the round action buttons. */
object ActionColors {
    val primary = ColorPalette.primaryLight
    val accent = AccentColors.secondary
}

/** Colours of other apps that an action opens. */
object BrandColors {
    val waze = Color(0xFF33CCFF)
}

/** A sheet over the current screen; [onDismiss] runs when it is dismissed from outside. */
@Composable
fun AppSheet(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.large) {
            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) { content() }
        }
    }
}

@Composable
fun AppSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, enabled: Boolean) =
    Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)

/** A text field whose empty text stands for null. */
@Composable
fun NullableTextField(value: String?, onValueChange: (String?) -> Unit) {
    OutlinedTextField(
        value = value.orEmpty(),
        onValueChange = { onValueChange(it.ifEmpty { null }) },
        modifier = Modifier.fillMaxWidth(),
    )
}
