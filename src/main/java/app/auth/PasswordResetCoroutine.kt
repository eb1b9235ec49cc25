/*
 * Sends a reset e-mail for the form's trimmed address and records the outcome in the view model's
 * state: info is set on success and error on failure, and each clears the other.
 */
package app.auth

import app.analytics.AnalyticsHub
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve
import kotlinx.coroutines.CancellationException

// Sends the password reset e-mail and reports the outcome in the form state.
internal suspend fun runPasswordReset(viewModel: AuthViewModel, state: AuthFormState) {
    try {
        viewModel.session.sendPasswordReset(state.email.trim())
        AnalyticsHub.broadcastEvent("password_reset_sent", emptyMap())
        viewModel.uiState.value = viewModel.uiState.value.copy(
            error = null,
            info = resolve(StringResources.resetEmailSentNotice, SettingsRepository.currentLanguage),
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than shown as a reset error.
        throw e
    } catch (t: Throwable) {
        viewModel.uiState.value = viewModel.uiState.value.copy(
            error = AuthHelper.errorMessage(t, null),
            info = null,
        )
    }
}
