package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.settings.StringResources
import app.settings.stringResource

/** The sign-in screens. */
object LoginScreens {

    /** Email and password sign-in, with the password reset link. */
    @Composable
    fun SignInScreen(
        state: AuthFormState,
        onChange: (AuthFormState) -> Unit,
        onSubmit: () -> Unit,
        onForgotPassword: () -> Unit,
    ) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            OutlinedTextField(
                value = state.email,
                onValueChange = { onChange(state.copy(email = it.trim())) },
                label = { Text(stringResource(StringResources.email)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = state.password,
                onValueChange = { onChange(state.copy(password = it)) },
                label = { Text(stringResource(StringResources.password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            state.error?.let { Text(it) }
            state.info?.let { Text(it) }
            Button(onClick = onSubmit, enabled = !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(StringResources.continueAction))
            }
            TextButton(onClick = onForgotPassword, enabled = !state.isBusy) {
                Text(stringResource(StringResources.forgotPassword))
            }
        }
    }
}
