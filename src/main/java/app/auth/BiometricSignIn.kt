/*
 * Runs one biometric unlock. It decrypts the stored credential for the user and account and passes
 * the credential id and signature to the view model. A pipeline failure leaves everything as it
 * is. A biometric failure wipes the stored preferences and the keystore key, then hides the
 * prompt.
 */
package app.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import app.api.BiometricCrypto
import app.api.BiometricException
import app.api.PipelineException
import androidx.fragment.app.FragmentActivity
import java.security.KeyStore

internal suspend fun BiometricSignIn(
    activity: FragmentActivity,
    userId: String?,
    accountId: String?,
    credentialId: String,
    viewModel: AuthViewModel,
    context: Context,
    showBiometricPrompt: MutableState<Boolean>,
) {
    try {
        val (credId, signature) = BiometricCrypto.decrypt(activity, userId, accountId, credentialId)
        // The callback clears the stored credential and hides the prompt. When it runs is decided
        // by onBiometricUnlocked.
        viewModel.onBiometricUnlocked(credId, signature) {
            BiometricCrypto.clearStoredCredential(context)
            showBiometricPrompt.value = false
        }
    } catch (e: PipelineException) {
        // Stored credential is kept as it is
    } catch (e: BiometricException) {
        // Clear the stored biometric credential and its key
        context.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE).edit().clear().apply()
        // runCatching swallows keystore errors, so the prompt is still hidden even if loading or
        // deleting the key throws.
        runCatching {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
            // queried.
            keyStore.load(null)
            if (keyStore.containsAlias("crew_biometric_key")) {
                keyStore.deleteEntry("crew_biometric_key")
            }
        }
        showBiometricPrompt.value = false
    }
}
