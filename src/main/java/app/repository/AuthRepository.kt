package app.repository

import android.content.Context
import app.analytics.AnalyticsHub
import app.api.AuthState
import app.api.AuthChoice
import app.api.AuthMode
import com.elroria.app.data.AuthLookupBody
import com.elroria.app.data.LogoutBody
import com.elroria.app.data.User
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * The signed-in session: Firebase holds the credentials, the backend the user's profile. The
 * session is SIGNED_IN only once both agree.
 */
class AuthRepository(context: Context, val api: ExpenseRepository) {
    private val auth = FirebaseAuth.getInstance()
    val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    private val authStateFlow = MutableStateFlow(if (auth.currentUser == null) AuthState.SIGNED_OUT else AuthState.LOADING)
    val authState: StateFlow<AuthState> = authStateFlow.asStateFlow()

    private val userFlow = MutableStateFlow<User?>(null)
    val user: StateFlow<User?> = userFlow.asStateFlow()

    val authMode = MutableStateFlow<AuthMode?>(null)

    /** The festival the user picked, kept across starts; null until one is picked. */
    val currentFestivalId = MutableStateFlow(prefs.getString("festival_id", null))
    val authChoice = MutableStateFlow<AuthChoice?>(null)

    /** At start: a Firebase user left from the last run is signed in again with the backend. */
    suspend fun restoreSession() {
        if (auth.currentUser == null) {
            authStateFlow.value = AuthState.SIGNED_OUT
            return
        }
        try {
            finishSignIn("restore", requireApproval = false, login = true)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // An unreachable backend keeps the credentials for the next start; a refusal drops them.
            if (t is app.api.ApiException) auth.signOut()
            authStateFlow.value = AuthState.SIGNED_OUT
        }
    }

    /** Asks the backend whether the email has an account, then signs in to it or signs up. */
    suspend fun lookupAndAuthenticate(email: String, password: String) {
        val lookup = api.apiClient.callApi { it.lookupAuth(AuthLookupBody(email)) }
        if (lookup.exists) {
            if ("password" !in lookup.providers) throw LoginFailedException(ErrorEnvelope.OTHER_PROVIDER, lookup.providers)
            auth.signInWithEmailAndPassword(email, password).await()
            finishSignIn("password", requireApproval = false, login = true)
        } else {
            auth.createUserWithEmailAndPassword(email, password).await()
            finishSignIn("password_signup", requireApproval = false)
        }
    }

    /** Signs in with a custom token that the backend issued (Telegram, biometric). */
    suspend fun signInWithEmail(customToken: String, provider: String) {
        auth.signInWithCustomToken(customToken).await()
        finishSignIn(provider, requireApproval = false)
    }

    /**
     * Loads the profile for the Firebase user now signed in ([login]: of an account that exists, so
     * the backend makes none); a backend that refuses it (sign-ups paused, say) signs Firebase out
     * again and the error goes to the caller.
     */
    suspend fun finishSignIn(provider: String, requireApproval: Boolean, login: Boolean = false) {
        val headers = if (login) mapOf("X-Auth-Intent" to "login") else emptyMap()
        val profile = try {
            api.apiClient.callApi { it.getMe(headers) }
        } catch (t: Throwable) {
            if (t !is CancellationException && provider != "restore") auth.signOut()
            throw t
        }
        userFlow.value = profile
        authMode.value = null
        authStateFlow.value = AuthState.SIGNED_IN
        AnalyticsHub.broadcastEvent("login", mapOf("method" to provider))
    }

    suspend fun sendPasswordReset(email: String) {
        auth.sendPasswordResetEmail(email).await()
    }

    /** Tells the backend, then forgets the credentials whatever it answered. */
    suspend fun signOut() {
        runCatching { api.apiClient.callApi { it.logout(LogoutBody(null)) } }
        api.clear()
        auth.signOut()
        userFlow.value = null
        authChoice.value = null
        authStateFlow.value = AuthState.SIGNED_OUT
    }
}
