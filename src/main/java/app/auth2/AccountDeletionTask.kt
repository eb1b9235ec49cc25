/*
 * Deletes the signed-in account, then clears local sign-in traces, and reports any failure through
 * the view model's message state. run() raises verifyingState for the whole attempt and lowers it
 * in finally on every exit path. Local cleanup runs only after deleteAccount, signOut and the
 * analytics event all return, so a server failure leaves the biometric data in place.
 */
package app.auth2

import android.content.Context
import app.analytics.AnalyticsHub
import app.api.ApiException
import app.settings.SettingsRepository
import app.settings.resolve as resolveString
import java.security.KeyStore
import kotlinx.coroutines.CancellationException

class AccountDeletionTask(
    private val viewModel: AuthViewModel,
    private val context: Context,
) {

    suspend fun run() {
        viewModel.verifyingState.value = true

        try {
            viewModel.repo.deleteAccount()
            viewModel.session.signOut()
            AnalyticsHub.broadcastEvent("account_deleted", mapOf<String, String>())

            // Clear app-local biometric credential data.
            val prefs = context.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE)
            prefs.edit().clear().apply()
            runCatching {
                // AndroidKeyStore must be loaded with a null parameter before aliases can be
                // queried. runCatching ignores any keystore failure, so resetSinks still runs.
                val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                if (keyStore.containsAlias("crew_biometric_key")) {
                    keyStore.deleteEntry("crew_biometric_key")
                }
            }
            AnalyticsHub.resetSinks()
        } catch (e: ApiException) {
            // Example: statusCode 422 with a blank server message falls through to the localized
            // admin text.
            val msg = if (e.errorCode == "admin_transfer_required" || e.statusCode == 422) {
                e.error?.message?.takeIf { !it.isBlank() }
                    ?: resolveString(CANNOT_DELETE_ADMIN_MESSAGE, SettingsRepository.currentLanguage)
            } else {
                AuthViewModel.apiErrorMessage(viewModel, e)
            }
            viewModel.messageState.value = msg
        } catch (e: CancellationException) {
            throw e
        } catch (e2: Throwable) {
            viewModel.messageState.value = AuthViewModel.apiErrorMessage(viewModel, e2)
        } finally {
            viewModel.verifyingState.value = false
        }
    }
}
