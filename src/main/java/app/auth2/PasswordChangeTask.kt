/*
 * Changes the user's password by re-authenticating with the current password and then setting the
 * new one. linkingState stays raised for the duration and is lowered in finally. Success posts a
 * localized notice to passwordNotice, while failure posts to messageState instead; neither field
 * is cleared here.
 */
package app.auth2

import app.analytics.AnalyticsHub
import app.settings.SettingsRepository
import app.settings.resolve as resolveString
import com.google.firebase.auth.FirebaseAuthException
import kotlinx.coroutines.CancellationException

class PasswordChangeTask(
    private val viewModel: AuthViewModel,
    private val email: String,
    private val currentPassword: String,
    private val newPassword: String,
) {

    suspend fun run() {
        viewModel.linkingState.value = true

        try {
            // Re-authenticate with current password, then set new password
            viewModel.repo.reauthenticate(email, currentPassword)
            // Runs only after reauthenticate returns, so a rejected current password never reaches
            // the update.
            viewModel.repo.updatePassword(newPassword)
            AnalyticsHub.broadcastEvent("password_changed", mapOf<String, String>())
            viewModel.passwordNotice.value =
                resolveString(PASSWORD_UPDATED_MESSAGE, SettingsRepository.currentLanguage)
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Throwable) {
            // Wrong password, invalid credential and unknown user all map to the same localized
            // text. Any other error, including a FirebaseAuthException with another code, goes to
            // authErrorMessage.
            val msg = if (exception is FirebaseAuthException && exception.errorCode in listOf(
                    "ERROR_WRONG_PASSWORD",
                    "ERROR_INVALID_CREDENTIAL",
                    "ERROR_USER_NOT_FOUND"
                )
            ) {
                resolveString(WRONG_PASSWORD_MESSAGE, SettingsRepository.currentLanguage)
            } else {
                AuthViewModel.authErrorMessage(viewModel, exception)
            }
            viewModel.messageState.value = msg
        } finally {
            viewModel.linkingState.value = false
        }
    }
}
