/*
 * Keeps the sign-in form in one MutableStateFlow and runs sign-in attempts in viewModelScope.
 * runAuth and onBiometricUnlocked share the busy field as a lock: it is set before the launch and
 * cleared in finally, so only one attempt runs at a time. Failures are written to the error field
 * instead of propagating.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.api.ApiException
import app.api.AuthChoice
import app.api.AuthMode
import com.elroria.app.data.BiometricLoginBody
import app.repository.ExpenseRepository
import app.repository.AuthRepository as SessionManager
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Holds the auth form state and runs the sign-in attempts. */
class AuthViewModel(val session: SessionManager,
    val repo: ExpenseRepository) : ViewModel() {
    /**
     * This is left mutable so the suspend helpers in this package, such as runPasswordReset, can
     * write results into it; the phone is an empty string when there is no user or no phone.
     */
    val uiState = MutableStateFlow(
        // Prefill the phone from the signed-in user, if there is one.
        AuthFormState("", "", "", session.user.value?.phone?.trim() ?: "", null, null, null),
    )
    val uiStateReadOnly: StateFlow<AuthFormState> = uiState.asStateFlow()
    /**
     * Passes the session's authMode flow through unchanged, so screens can observe it without
     * holding the session.
     */
    val authEvents: StateFlow<AuthMode?> = session.authMode


    fun onEmailChange(value: String) {
        uiState.value = uiState.value.copy(email = value)
    }

    fun onPasswordChange(value: String) {
        uiState.value = uiState.value.copy(password = value)
    }

    /**
     * Also resets the session-wide authChoice, which is the same value that selectAuthChoice sets.
     */
    fun clearError() {
        uiState.value = uiState.value.copy(error = null, info = null)
        session.authChoice.value = null
    }

    fun selectAuthChoice(mode: AuthChoice) {
        uiState.value = uiState.value.copy(error = null, info = null)
        AnalyticsHub.broadcastEvent("auth_triage", mapOf("choice" to mode.actionLabel))
            session.authChoice.value = mode
    }

    /** One provider call at a time: a tap while another call is running is dropped. */
    fun runAuth(provider: AuthProvider, action: suspend () -> Unit) {
        // The check and the set both happen before launch, so any later call sees a non-null busy
        // and returns.
        if (uiState.value.busy != null) return
        uiState.value = uiState.value.copy(busy = provider)
        viewModelScope.launch {
            try {
                action()
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, for example when the view model is cleared, is
                // not shown as a sign-in error.
                throw e
            } catch (t: Throwable) {
                uiState.value = uiState.value.copy(error = AuthHelper.errorMessage(t, null))
            } finally {
                // finally clears busy on success, failure and cancellation alike, so the lock is
                // never left held.
                uiState.value = uiState.value.copy(busy = null)
            }
        }
    }

    /** Exchanges the stored biometric credential for a custom token and signs in
     *  with it. An "invalid_credential" answer calls [onFailure] and shows the
     *  expired quick-login message. */
    fun onBiometricUnlocked(
        credentialId: String,
        userHandle: String?,
        onFailure: () -> Unit,
    ) {
        if (uiState.value.busy != null) return
        uiState.value = uiState.value.copy(busy = AuthProvider.BIOMETRIC)
        viewModelScope.launch {
            try {
                // A null userHandle is sent as an empty string.
                val auth = repo.apiClient.callApi { it.loginWithBiometric(BiometricLoginBody(credentialId, userHandle.orEmpty())) }
                session.signInWithEmail(auth.customToken, "biometric")
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                // Only this error code counts as an expired credential; any other failure, from
                // the API or not, gets the generic message.
                if (t is ApiException && t.errorCode == "invalid_credential") {
                    onFailure()
                    uiState.value = uiState.value.copy(
                        error = resolve(
                            StringResources.quickLoginExpiredNotice,
                            SettingsRepository.currentLanguage,
                        ),
                    )
                } else {
                    uiState.value = uiState.value.copy(error = AuthHelper.errorMessage(t, null))
                }
            } finally {
                uiState.value = uiState.value.copy(busy = null)
            }
        }
    }
}
