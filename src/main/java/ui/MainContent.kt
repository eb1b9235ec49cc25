package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.api.AuthState
import app.auth.AuthFormState
import app.auth.LoginScreens
import app.ui.AppTheme
import com.elroria.app.MainActivity
import di.AppContainer

/** The activity's whole content: what the session's auth state decides, in the app's theme and language. */
@Composable
fun MainContent(container: AppContainer, activity: MainActivity) {
    val language by container.settings.languageView.collectAsState()
    val theme by container.settings.regionView.collectAsState()
    val authState by container.session.authState.collectAsState()
    AppTheme(language, theme) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            when (authState) {
                AuthState.LOADING -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                AuthState.SIGNED_OUT -> {
                    val form = remember { mutableStateOf(AuthFormState("", "", "", "", null, null, null)) }
                    LoginScreens.SignInScreen(form.value, { form.value = it }, {}, {})
                }
                AuthState.SIGNED_IN, AuthState.GUEST -> Unit
            }
        }
    }
}
