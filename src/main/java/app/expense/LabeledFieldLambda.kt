/*
 * Renders one of two composables chosen by kind, reading the untyped value and onValueChange
 * arguments differently for each. Kind 0 shows a single-line decimal text field, width dp wide
 * with a "0" placeholder, that treats value as a String and passes each edit to the callback. Any
 * other kind treats value as a Shape and width as a shadow elevation in dp, and draws
 * onValueChange as composable content centred in a box clipped to that shape.
 */
package app.expense

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ui.theme.FieldTextStyle

class LabeledFieldLambda(private val width: Float, private val value: Any?, private val onValueChange: Function<*>, private val kind: Int) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        if (kind == 0) {
            // For kind 0 the caller must supply a String value and a callback taking a String.
            val onTextChange = onValueChange as (String) -> Unit
            OutlinedTextField(
                value = value as String,
                onValueChange = { onTextChange(it) },
                singleLine = true,
                textStyle = FieldTextStyle,
                placeholder = { Text("0") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.width(width.dp),
            )
        } else {
            val layerShape = value as Shape
            Box(
                modifier = Modifier.graphicsLayer {
                    shadowElevation = width.dp.toPx()
                    shape = layerShape
                    clip = true
                },
                contentAlignment = Alignment.Center,
            ) {
                (onValueChange as @Composable () -> Unit)()
            }
        }
    }
}
