/*
 * The biometric quick sign-in button. It reads a stored credential id once and shows an outlined
 * button while that id exists and showPrompt is true. A tap launches BiometricSignIn in the
 * composition's coroutine scope, passing it the activity, the id, the view model and showPrompt,
 * which it can clear to hide the button.
 */
package app.auth

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import app.settings.StringResources
import app.settings.stringResource
import kotlinx.coroutines.launch

/**
 * The quick (biometric) sign-in entry of the sign-in screen, shown while this device holds a
 * biometric credential; it hides once the credential is found unusable.
 */
@Composable
fun QuickSignIn(viewModel: AuthViewModel, enabled: Boolean) {
    // Without a FragmentActivity as the context, nothing is drawn.
    val activity = LocalContext.current as? FragmentActivity ?: return
    // The remember has no key, so the preference is read once while this composable stays in the
    // composition.
    val credentialId = remember {
        activity.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE).getString("credential_id", null)
    }
    val showPrompt = remember { mutableStateOf(credentialId != null) }
    // With no stored id, or once showPrompt turns false, the button is not drawn.
    if (credentialId == null || !showPrompt.value) return
    val scope = rememberCoroutineScope()
    OutlinedButton(
        onClick = { scope.launch { BiometricSignIn(activity, null, null, credentialId, viewModel, activity, showPrompt) } },
        enabled = enabled,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(stringResource(StringResources.quickSignIn))
    }
}
