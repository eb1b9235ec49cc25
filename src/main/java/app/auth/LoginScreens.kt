package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.layout.height
import android.net.Uri
import android.webkit.WebView
import kotlin.jvm.internal.Ref
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import android.app.Activity
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.settings.StringResources
import app.settings.stringResource

/** The sign-in screens. */
object LoginScreens {

    /**
     * Email sign-in: the form of [AuthViewModel], submitted through AuthActionLambda 0 once the
     * email looks plausible and the password has 6 characters; AuthActionLambda 1 sends the
     * password reset.
     */
    @Composable
    fun SignInScreen(viewModel: AuthViewModel) {
        val state by viewModel.uiStateReadOnly.collectAsState()
        val submit = remember(viewModel) { AuthActionLambda(0, viewModel) }
        val reset = remember(viewModel) { AuthActionLambda(1, viewModel) }
        val canSubmit = state.email.contains('@') && state.email.contains('.') && state.password.length >= 6
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(StringResources.signInTitle), style = MaterialTheme.typography.headlineSmall)
            QuickSignIn(viewModel, enabled = !state.isBusy)
            val activity = LocalContext.current as Activity
            val google = remember(viewModel) { SignInProviderAction(activity, viewModel, 1) }
            val apple = remember(viewModel) { SignInProviderAction(activity, viewModel, 0) }
            OutlinedButton(onClick = { google() }, enabled = !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(StringResources.continueWithGoogleLabel))
            }
            OutlinedButton(onClick = { apple() }, enabled = !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(StringResources.continueWithAppleLabel))
            }
            var telegram by remember { mutableStateOf(false) }
            OutlinedButton(onClick = { telegram = true }, enabled = !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(StringResources.telegram))
            }
            if (telegram) TelegramLogin(viewModel) { telegram = false }
            OutlinedTextField(
                value = state.email,
                onValueChange = viewModel::onEmailChange,
                label = { Text(stringResource(StringResources.email)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = state.password,
                onValueChange = viewModel::onPasswordChange,
                label = { Text(stringResource(StringResources.password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            // The error takes precedence; the info line shows only when there is none.
            val message = state.error ?: state.info
            if (message != null) {
                Text(message, color = if (state.error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
            }
            Button(onClick = { submit.invoke() }, enabled = canSubmit && !state.isBusy, modifier = Modifier.fillMaxWidth()) {
                if (state.isBusy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text(stringResource(StringResources.continueAction))
            }
            TextButton(onClick = { reset.invoke() }, enabled = !state.isBusy) {
                Text(stringResource(StringResources.forgotPassword))
            }
            // Any action id above 5 enters guest mode.
            val guest = remember(viewModel) { AuthActionLambda(6, viewModel) }
            TextButton(onClick = { guest.invoke() }, enabled = !state.isBusy) {
                Text(stringResource(StringResources.guest))
            }
        }
    }

    /**
     * The Telegram login page in a WebView; the redirect that ends it carries the signed fields,
     * which are exchanged for a sign-in. The page's address is the `crew.telegram.url` setting.
     */
    @Composable
    fun TelegramLogin(viewModel: AuthViewModel, onClose: () -> Unit) {
        val loading = remember { mutableStateOf(true) }
        val client = remember {
            TelegramAuthWebViewClient(loading, Ref.BooleanRef()) { body ->
                onClose()
                if (body != null) viewModel.runAuth(AuthProvider.TELEGRAM) { telegramSignIn(viewModel.session, viewModel.repo, body) }
            }
        }
        val page = (System.getProperty("crew.telegram.url") ?: "https://oauth.telegram.org/auth") +
            "?return_to=" + Uri.encode("exampleapp://telegram-auth")
        Dialog(onDismissRequest = onClose) {
            AndroidView(factory = { context ->
                WebView(context).apply {
                    webViewClient = client
                    loadUrl(page)
                }
            }, modifier = Modifier.fillMaxWidth().height(480.dp))
        }
    }
}
