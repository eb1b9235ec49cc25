/*
 * Turns off biometric login: it removes the server credential record when a credential id is
 * stored, then clears the local credential and reports the event. deletingState brackets the work.
 * Nothing is caught, so an exception from clearStoredCredential propagates after finally runs.
 */
package app.auth2

import android.content.Context
import app.analytics.AnalyticsHub
import app.api.BiometricCrypto
import com.elroria.app.data.BiometricCredentialRef

class BiometricDisableTask(
    private val viewModel: AuthViewModel,
    private val context: Context,
) {

    suspend fun run() {
        viewModel.deletingState.value = true

        try {
            // Best-effort: remove server credential record if present
            val prefs = context.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE)
            val storedCredentialId = prefs.getString("credential_id", null)
            if (storedCredentialId != null) {
                // Server removal is best-effort; its failure is swallowed and local clearing still
                // happens.
                runCatching {
                    viewModel.repo.callStatus { it.deleteBiometricCredential(BiometricCredentialRef(storedCredentialId)) }
                }
            }

            BiometricCrypto.clearStoredCredential(context)
            AnalyticsHub.broadcastEvent("biometric_login_disabled", mapOf<String, String>())
        } finally {
            // busyState ends true exactly when credential_id is still in the preferences, even if
            // the body threw.
            viewModel.busyState.value =
                context.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE).contains("credential_id")
            viewModel.deletingState.value = false
        }
    }
}
