package app.repository

import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsHub
import app.api.AuthState
import app.auth.AuthHelper
import app.auth2.LoginProvider
import app.api.AuthChoice
import app.api.AuthMode
import app.api.ConnectionStatus
import com.elroria.app.data.AuthLookupBody
import com.elroria.app.data.LogoutBody
import com.elroria.app.data.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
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
    init { api.user = user }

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

    // ── Account ──
    /** The identity service's ids of the user's sign-in methods ("password", "google.com", ...). */
    fun linkedProviderIds(): List<String> = auth.currentUser?.providerData?.map { it.providerId }.orEmpty()

    /** Whether an account is signed in on this device (the widgets read it outside the app). */
    fun isSignedIn(): Boolean = auth.currentUser != null

    /** Links the Telegram login [body] to the signed-in user; the profile becomes the answer. */
    suspend fun linkTelegram(body: com.elroria.app.data.TelegramAuthBody) {
        userFlow.value = api.apiClient.callApi { TelegramAuthRequest(body)(it) }
    }

    suspend fun unlinkTelegram() {
        userFlow.value = api.apiClient.callApi { it.unlinkTelegram() }
    }

    /** Sets the user's picture to the uploaded file [avatarFileId] (blank removes it); the profile becomes the answer. */
    suspend fun loadProfile(avatarFileId: String) {
        userFlow.value = api.apiClient.callApi { it.updateMe(com.elroria.app.data.UpdateMeBody(avatarFileId = avatarFileId)) }
    }

    suspend fun updatePhone(phone: String) {
        userFlow.value = api.apiClient.callApi { it.updateMe(com.elroria.app.data.UpdateMeBody(phone = phone)) }
    }

    /** Tells the backend the user's language ("he", "en"). */
    suspend fun updateUserLanguage(code: String) {
        api.apiClient.callApi { it.updateMe(com.elroria.app.data.UpdateMeBody(locale = code)) }
    }

    suspend fun refreshUser() {
        userFlow.value = api.apiClient.callApi { it.getMe(emptyMap()) }
    }

    /** Adds an email and password sign-in to the signed-in account at the identity service. */
    suspend fun linkEmail(email: String, password: String) {
        auth.currentUser!!.linkWithCredential(com.google.firebase.auth.EmailAuthProvider.getCredential(email, password)).await()
    }

    /**
     * Links [provider]'s sign-in to the signed-in account at the identity service, through the flow
     * [AuthHelper] signs in with on [activity]: Google's ID token, or Apple's provider flow. Then
     * [action] hears of the provider; a declined flow links nothing.
     */
    suspend fun link(activity: Activity, provider: LoginProvider, action: (LoginProvider) -> Unit) {
        val user = auth.currentUser ?: return
        when (provider) {
            LoginProvider.GOOGLE -> {
                val idToken = AuthHelper.GOOGLE.getGoogleIdToken(activity) ?: return
                user.linkWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
            }
            LoginProvider.APPLE -> user.startActivityForLinkWithProvider(activity, AuthHelper.appleProvider()).await()
            else -> return
        }
        action(provider)
    }

    // ── Guest ──
    /** The device's guest id; ApiClient puts its headers on every `/guest/` request. */
    val guestIdentity = GuestIdentity(prefs)
    private val skipped = MutableStateFlow(false)
    /** Whether the guest chose to go on without a festival. */
    val skippedEventSelection: StateFlow<Boolean> = skipped.asStateFlow()
    /** How often a guest reached something that needs an account; each hit asks them to sign in. */
    val gateHitCount = MutableStateFlow(0)
    val signInRequests: kotlinx.coroutines.flow.Flow<Int> = gateHitCount.drop(1)
    private val loadFlow = MutableStateFlow<Result<List<com.elroria.app.data.Item>>?>(null)
    /** The guest festival's items: null until the first load ends, else the last load's result. */
    val loadState: StateFlow<Result<List<com.elroria.app.data.Item>>?> = loadFlow.asStateFlow()
    private val connectionFlow = MutableStateFlow(ConnectionStatus.ONLINE)
    val connectionStatus: StateFlow<ConnectionStatus> = connectionFlow.asStateFlow()
    private var contentLanguage: app.settings.Language? = null

    init {
        api.apiClient.fallbackLanguage = guestIdentity::getGuestHeaders
        if (prefs.getBoolean("guestModeActive", false)) authMode.value = AuthMode.GUEST
    }

    /** Tells the backend this guest is here, and from which festival; offline, it is told next time. */
    suspend fun sayGuestHello(festivalId: String?) {
        runCatching { api.apiClient.callApi { it.sendGuestHello(emptyMap(), com.elroria.app.data.GuestHelloBody(festivalId)) } }
    }

    suspend fun fetchFestivals(): List<com.elroria.app.data.Festival> = api.apiClient.callApi { it.getGuestFestivals() }.festivals

    fun setFestivalId(festivalId: String?) {
        currentFestivalId.value = festivalId
        prefs.edit().putString("festival_id", festivalId).apply()
    }

    fun setFestivalSkipped(value: Boolean) {
        skipped.value = value
    }

    fun selectFestival(festivalId: String) {
        setFestivalId(festivalId)
        AnalyticsHub.broadcastEvent("guest_festival_selected", mapOf("festival_id" to festivalId))
        api.scope.launch {
            sayGuestHello(festivalId)
            // The guest's device gets the festival's pushes.
            app.norlavio.PushTokenRegistrar.registerPushToken(api, festivalId)
        }
    }

    fun requestSignIn() {
        gateHitCount.value = gateHitCount.value + 1
    }

    /** Loads the chosen festival's items; without a festival there are none. */
    suspend fun refresh() {
        val festivalId = currentFestivalId.value
        val result = try {
            Result.success(if (festivalId == null) emptyList<com.elroria.app.data.Item>() else api.apiClient.callApi { it.getGuestFestivalItems(festivalId, null) }.items)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        connectionFlow.value = if (result.exceptionOrNull() is java.io.IOException) ConnectionStatus.OFFLINE else ConnectionStatus.ONLINE
        loadFlow.value = result
    }

    /** The festival's content comes in the app's language, so a change of language loads it again. */
    suspend fun setLanguage(language: app.settings.Language) {
        val changed = contentLanguage != null && contentLanguage != language
        contentLanguage = language
        if (changed) refresh()
    }

    /** Forgets the festival's items loaded for the guest. */
    fun clearGuestFestival() {
        loadFlow.value = null
    }

    /** Leaves guest mode for the sign-in screen. */
    fun exitGuestMode() {
        prefs.edit().remove("guestModeActive").apply()
        skipped.value = false
        authMode.value = null
    }

    /** Once signed in after guest mode, the guest becomes the account (its festival comes along). */
    suspend fun convertGuest() {
        if (!prefs.getBoolean("guestModeActive", false)) return
        runCatching {
            api.apiClient.callApi { with(ConvertGuest(guestIdentity)) { it.execute() } }
            exitGuestMode()
        }
    }
}
