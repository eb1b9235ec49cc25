package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.api.AuthMode
import app.api.AuthState
import androidx.lifecycle.viewmodel.compose.viewModel
import app.auth.LoginViewModelFactory
import app.repository.SessionViewModel
import app.auth.LoginScreens
import app.auth.OnboardingScreen
import app.auth.OnboardingViewModelFactory
import app.norlavio.WelcomeContent
import app.ui.AppTheme
import com.elroria.app.MainActivity
import di.AppContainer

/**
 * The activity's whole content: what the session's auth state decides (signed out in guest mode,
 * the guest shell), in the app's theme and language.
 */
@Composable
fun MainContent(container: AppContainer, activity: MainActivity) {
    val language by container.settings.languageView.collectAsState()
    val theme by container.settings.regionView.collectAsState()
    // Restores the session left from the last run, once.
    viewModel { SessionViewModel(container.session, container.repository) }
    val authState by container.session.authState.collectAsState()
    val authMode by container.session.authMode.collectAsState()
    val user by container.session.user.collectAsState()
    // Signed in after guest mode: the guest becomes the account.
    LaunchedEffect(authState) {
        if (authState == AuthState.SIGNED_IN) container.session.convertGuest()
    }
    AppTheme(language, theme) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            if (authMode == AuthMode.GUEST && authState == AuthState.SIGNED_OUT) {
                WelcomeContent(container.session, container.repository, container.settings)
            } else when (authState) {
                AuthState.LOADING -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                AuthState.SIGNED_OUT -> LoginScreens.SignInScreen(
                    viewModel(factory = LoginViewModelFactory(container.session, container.repository)),
                )
                // A profile not onboarded yet (the first sign-in) gets the onboarding first.
                AuthState.SIGNED_IN, AuthState.GUEST -> if (user?.onboarded == false) OnboardingScreen(
                    viewModel(factory = OnboardingViewModelFactory(container.session, container.repository, container.pendingInvites)),
                ) else HomeScreen(container, activity)
            }
        }
    }
}
