package app.repository

import android.content.Context
import app.api.AuthState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The signed-in session: who is signed in and how. */
class SessionManager(context: Context) {
    private val authStateFlow = MutableStateFlow(AuthState.SIGNED_OUT)
    val authState: StateFlow<AuthState> = authStateFlow.asStateFlow()
}
