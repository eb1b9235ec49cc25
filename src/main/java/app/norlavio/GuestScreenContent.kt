/*
 * Renders one part of the guest login screen, chosen by kind. All parts share two string states:
 * renderer is shown in the email field and params in the password field. Kind 3 builds the form by
 * calling this function again with kind 2 inside a left-to-right layout. Kinds 0 and 1 and the
 * fallback show controls whose clicks run StatePairAction objects over both states. Click and
 * change handlers are wrapped in remember so recomposition reuses the same action instances.
 */
package app.norlavio

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.LayoutDirection
import app.actions.StatePairAction
import app.auth2.localizedString
import app.fields.FieldStrings
import app.forms.TextChangeAction
import app.guestlogin.GuestLoginContent
import app.guestlogin.GuestLoginStrings
import app.icons.AppIcons
import app.theme.Dimens

@Composable
fun GuestScreenContent(renderer: MutableState<String>, params: MutableState<String>, kind: Int) {
    when (kind) {
        0 -> {
            // This remember is keyed on both states, so a new action is built if either state
            // object is replaced. The unkeyed remembers below keep their first instance for the
            // life of the composition.
            TextButton(
                onClick = remember(renderer, params) {
                    StatePairAction(renderer, params, 1)
                },
                content = GuestComposables.buttonLabel,
            )
        }
        1 -> {
            // The clear icon is drawn only while the email text is non-empty. For an empty string
            // this branch emits nothing.
            if (renderer.value.isNotEmpty()) {
                Icon(
                    imageVector = AppIcons.clear(),
                    contentDescription = localizedString(FieldStrings.clearText),
                    modifier = Modifier.clickable(
                        onClick = remember {
                            StatePairAction(renderer, params, 3)
                        },
                    ),
                )
            }
        }
        2 -> {
            // Edits go through TextChangeAction over renderer, which gets 26 here. The password
            // field passes 27 with params.
            OutlinedTextField(
                value = renderer.value,
                onValueChange = remember { TextChangeAction(renderer, 26) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = GuestLoginContent.emailPlaceholder,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true,
            )
            // Separates the email and password fields by the theme's field spacing.
            Spacer(Modifier.height(Dimens.fieldSpacing))
            // PasswordVisualTransformation masks only what is drawn. params still holds the plain
            // text as typed.
            OutlinedTextField(
                value = params.value,
                onValueChange = remember { TextChangeAction(params, 27) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = GuestLoginContent.passwordPlaceholder,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
            )
        }
        3 -> {
            Column {
                Text(localizedString(GuestLoginStrings.title))
                Spacer(Modifier.height(Dimens.sectionSpacing))
                // The credential fields are always laid out left to right.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // Recursing with kind 2 reuses the field pair, so the form edits the same
                    // renderer and params as every other kind.
                    GuestScreenContent(renderer, params, 2)
                }
            }
        }
        else -> {
            // Every kind outside 0 to 3, such as 4 or -1, falls through to this button.
            TextButton(
                onClick = remember {
                    StatePairAction(renderer, params, 5)
                },
                content = GuestLoginContent.buttonLabel,
            )
        }
    }
}
