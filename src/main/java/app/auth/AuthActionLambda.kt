/*
 * Dispatches auth-screen actions by actionId to AuthViewModel: 0 signs in by email, 1 sends a
 * password reset, 2 and 3 clear the error, 4 and 5 choose login or signup, and any other id enters
 * guest mode. Actions 0, 1 and guest mode do nothing while uiState.busy is non-null.
 */
package app.auth

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.api.AuthChoice
import app.api.AuthMode
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve
import kotlinx.coroutines.launch

// Auth screen actions, selected by [actionId].
internal class AuthActionLambda(val actionId: Int, val viewModel: AuthViewModel) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        when (actionId) {
            0 -> {
			val s = viewModel.uiState.value
			val validEmail = s.email.contains('@') && s.email.contains('.')
			// A bad email or a password under 6 characters is ignored without an error, unlike
			// action 1.
			if (validEmail && s.password.length >= 6 && s.busy == null) {
				viewModel.runAuth(AuthProvider.EMAIL) { saveProfile(viewModel.session, s) }
			}
		}
            1 -> {
			val s = viewModel.uiState.value
			if (s.busy == null) {
				val validEmail = s.email.contains('@') && s.email.contains('.')
				if (!validEmail) {
					viewModel.uiState.value = s.copy(error = resolve(StringResources.enterEmailFirst, SettingsRepository.currentLanguage))
				} else {
					viewModel.viewModelScope.launch { runPasswordReset(viewModel, s) }
				}
			}
		}
            2 -> viewModel.clearError()
            3 -> viewModel.clearError()
            4 -> viewModel.selectAuthChoice(AuthChoice.LOGIN)
            5 -> viewModel.selectAuthChoice(AuthChoice.SIGNUP)
            else -> {
			val s = viewModel.uiState.value
			if (s.busy == null) {
				viewModel.uiState.value = s.copy(error = null, info = null)
				AnalyticsHub.broadcastEvent("auth_triage", mapOf("choice" to "guest"))
				// If prefs is null, the flag is not persisted, but the mode still switches to
				// guest.
				viewModel.session.prefs?.edit()?.putBoolean("guestModeActive", true)?.apply()
				viewModel.session.authMode.value = AuthMode.GUEST
				AnalyticsHub.broadcastEvent("guest_mode_started", emptyMap())
				// The festival id is read before launching, so the greeting uses the value from
				// the moment of the tap.
				val fid = viewModel.session.currentFestivalId.value
				val api = viewModel.session.api
				api.scope.launch {
					viewModel.session.sayGuestHello(fid)
				}
			}
		}
        }
    }
}
