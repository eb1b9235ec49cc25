package app.auth2

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.api.ApiException
import app.auth.AuthHelper
import com.google.firebase.auth.FirebaseAuthException as AuthException
import app.repository.AuthRepository
import app.repository.ExpenseRepository
import app.settings.Language
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve as resolveString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.UUID
import com.elroria.app.data.TelegramAuthBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.settings.Preference
import app.support.CurrencyConverter
import app.tasks.availableZones
import app.tasks.zoneLabel

class AuthViewModel(val repo: ExpenseRepository, val session: AuthRepository, val settings: SettingsRepository, val scope: CoroutineScope) {
    val emailState = MutableStateFlow(session.user.value?.displayName ?: "")
    public val emailFlow: StateFlow<String> = emailState.asStateFlow()
    val emailVerifiedState = MutableStateFlow(false)
    public val emailVerifiedFlow: StateFlow<Boolean> = emailVerifiedState.asStateFlow()
    val nameState = MutableStateFlow(session.user.value?.phone ?: "")
    public val nameFlow: StateFlow<String> = nameState.asStateFlow()
    val nameSavingState = MutableStateFlow(false)
    public val nameSavingFlow: StateFlow<Boolean> = nameSavingState.asStateFlow()
    val changingEmailState = MutableStateFlow(false)
    public val changingEmailFlow: StateFlow<Boolean> = changingEmailState.asStateFlow()
    public val settingsValue = settings.textView
    public val repoValue = repo.aiConfig
    /**
     * Computed once at construction. Later changes appear only after updateProviders()
     * runs.
     */
    val linkedProvidersState = MutableStateFlow(linkedProviders())
    public val linkedProvidersFlow: StateFlow<Set<LoginProvider>> = linkedProvidersState.asStateFlow()
    /** The provider being unlinked; null while none is. */
    val errorState = MutableStateFlow<LoginProvider?>(null)
    public val errorFlow: StateFlow<LoginProvider?> = errorState.asStateFlow()

    // ---- state ----
    init {
        // Collects session.user for as long as scope is active; each emitted account refreshes the
        // linked providers.
        scope.launch { session.user.collect { updateProviders() } }
    }


    val linkingState = MutableStateFlow(false)
    public val linkingFlow: StateFlow<Boolean> = linkingState.asStateFlow()
    val pendingProviderState = MutableStateFlow<LoginProvider?>(null)
    public val pendingProviderFlow: StateFlow<LoginProvider?> = pendingProviderState.asStateFlow()
    val busyState = MutableStateFlow(false)
    public val busyFlow: StateFlow<Boolean> = busyState.asStateFlow()
    val deletingState = MutableStateFlow(false)
    public val deletingFlow: StateFlow<Boolean> = deletingState.asStateFlow()
    val verifyingState = MutableStateFlow(false)
    public val verifyingFlow: StateFlow<Boolean> = verifyingState.asStateFlow()
    val messageState = MutableStateFlow<String?>(null)
    public val messageFlow: StateFlow<String?> = messageState.asStateFlow()

    // ---- helpers ----
    fun linkedProviders(): LinkedHashSet<LoginProvider> {
        val linked = LinkedHashSet<LoginProvider>()
        for (id in session.linkedProviderIds()) when (id) {
            "password" -> linked.add(LoginProvider.EMAIL)
            "google.com" -> linked.add(LoginProvider.GOOGLE)
            "apple.com" -> linked.add(LoginProvider.APPLE)
            else -> Unit
        }
        // A Telegram identity linked to the backend user also counts as linked.
        if (!session.user.value?.linkedTelegramId.isNullOrBlank()) {
            linked.add(LoginProvider.TELEGRAM)
        }
        return linked
    }

    /**
     * Surrounding spaces are ignored, blank input never counts as a change, and a null user
     * compares as "". Example: " a " against "a" gives false.
     */
    fun isEmailChanged(): Boolean {
        val value = emailState.value.trim()
        return value.length > 0 && value != (session.user.value?.displayName ?: "")
    }

    fun isNameChanged(): Boolean {
        val value = nameState.value.trim()
        return value.length > 0 && value != (session.user.value?.phone ?: "")
    }

    companion object {
        @JvmStatic
        fun authErrorMessage(viewModel: AuthViewModel, e: Throwable): String? {
            val lang = SettingsRepository.currentLanguage
            return if (e is AuthException) when (e.errorCode) {
                "ERROR_WEB_CONTEXT_CANCELED",
                "ERROR_WEB_CONTEXT_ALREADY_PRESENTED", -> null
                "ERROR_CREDENTIAL_ALREADY_IN_USE" ->
                    resolveString(LINKED_TO_OTHER_USER_MESSAGE, lang)
                // Provider is already linked to this account.
                "ERROR_PROVIDER_ALREADY_LINKED" ->
                    resolveString(ALREADY_LINKED_MESSAGE, lang)
                // The operation requires a recent sign-in.
                "ERROR_REQUIRES_RECENT_LOGIN" ->
                    resolveString(REAUTH_REQUIRED_MESSAGE, lang)
                "ERROR_EMAIL_ALREADY_IN_USE" ->
                    resolveString(StringResources.emailAlreadyRegistered, lang)
                "ERROR_INVALID_EMAIL" ->
                    resolveString(StringResources.invalidEmail, lang)
                "ERROR_WEAK_PASSWORD" ->
                    resolveString(StringResources.passwordTooShort, lang)
                else -> AuthHelper.errorMessage(e, null)
            } else AuthHelper.errorMessage(e, null)
        }

        @JvmStatic
        fun apiErrorMessage(viewModel: AuthViewModel, e: Throwable): String {
            val lang = SettingsRepository.currentLanguage
            return when (e) {
                is ApiException -> e.error?.message
                    ?: resolveString(StringResources.errorWithCode, lang).format(e.statusCode)
                is IOException -> resolveString(StringResources.noConnectionMessage, lang)
                else -> resolveString(StringResources.genericErrorMessage, lang)
            }
        }
    }

    /** The session links [provider] through its sign-in flow on [activity]; its row spins meanwhile. */
    fun linkProvider(activity: Activity, provider: LoginProvider, action: (LoginProvider) -> Unit) {
        // No linking starts while errorState still holds a provider being unlinked.
        if (errorState.value != null) return
        linking(provider) { session.link(activity, provider, action) }
    }

    /** Runs [block] while [provider]'s row spins; a failure becomes the message. */
    private fun linking(provider: LoginProvider, block: suspend () -> Unit) {
        pendingProviderState.value = provider
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                messageState.value = authErrorMessage(this@AuthViewModel, t)
            } finally {
                pendingProviderState.value = null
            }
        }
    }

    /** Links Google or Apple to the account; the linked providers are then read again. */
    fun link(activity: Activity, provider: LoginProvider) = linkProvider(activity, provider) { updateProviders() }

    // ---- intents ----
    fun updateProviders() {
        val updated = linkedProviders()
        // StateFlow skips the emission when the new set equals the current one.
        linkedProvidersState.value = updated
    }

    fun saveName() {
        val value = emailState.value.trim()
        // Elvis binds tighter than ==, so this compares against the display name or "".
        if (value.isEmpty() || value == session.user.value?.displayName ?: "" || nameSavingState.value) return
        // The repository's scope outlives this screen, which closes as soon as Save is tapped.
        repo.scope.launch {
            // Runs asynchronously, so a failure is shown through the message rather than thrown by this call.
            try {
                repo.updateDisplayName(value)
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                messageState.value = apiErrorMessage(this@AuthViewModel, t)
            }
        }
    }

    // ---- account settings screen ----
    val nameError = MutableStateFlow<String?>(null)
    /** The preferences below apply as they are chosen, so there is nothing left to save. */
    val isSavingPreferences = MutableStateFlow(false)
    val isUploadingAvatar: StateFlow<Boolean> = changingEmailFlow
    /** The calendar's time zone, which the settings keep as their text value; blank is Automatic (null). */
    val timezone: StateFlow<String?> = settingsValue.map { it.ifEmpty { null } }
        .stateIn(scope, SharingStarted.Eagerly, settingsValue.value.ifEmpty { null })
    val passwordNotice = MutableStateFlow<String?>(null)
    fun hasPreferenceChanges() = false
    fun timezoneOptions(language: Language) = availableZones().map { it to zoneLabel(it) }
    fun currencyOptions(language: Language) = CurrencyConverter.exchangeRates.keys.map { it to "$it ${CurrencyConverter.getSymbol(it)}" }
    fun setTimezone(zone: String?) { scope.launch { SaveKeyCoroutine(this@AuthViewModel, zone ?: "")() } }
    fun setCurrency(code: String) { scope.launch { settings.setCurrency(code) } }
    fun setDynamicColor(enabled: Boolean) { scope.launch { ToggleFlagCoroutine(this@AuthViewModel, enabled)() } }
    fun setTheme(option: Preference) { scope.launch { ToggleOptionCoroutine(this@AuthViewModel, option)() } }
    /** The UI follows the settings' language at once; the backend is told after. */
    fun setLanguage(language: Language) { repo.scope.launch { LoadUserCoroutine(this@AuthViewModel, language)() } }
    fun uploadAvatar(context: Context, uri: Uri) { scope.launch { UploadAvatarCoroutine(this@AuthViewModel, context, uri)() } }
    fun removeAvatar() {
        scope.launch {
            try {
                session.loadProfile("")
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                messageState.value = apiErrorMessage(this@AuthViewModel, t)
            }
        }
    }

    /** The identity service links the email; the Email row then reads linked. */
    fun linkEmail(email: String, password: String) = linking(LoginProvider.EMAIL) {
        session.linkEmail(email, password)
        updateProviders()
    }

    fun onPhoneChange(value: String) {
        nameState.value = value
    }

    /** Saves the phone as typed, when it differs from the user's. */
    fun savePhone() {
        if (!isNameChanged()) return
        val value = nameState.value.trim()
        repo.scope.launch {
            try {
                session.updatePhone(value)
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                messageState.value = apiErrorMessage(this@AuthViewModel, t)
            }
        }
    }

    /** The dialog leaves the mismatch and length checks to this call. */
    fun changePassword(current: String, new: String, confirm: String) {
        val lang = SettingsRepository.currentLanguage
        val email = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.email ?: return
        when {
            new != confirm -> messageState.value = resolveString(PASSWORD_MISMATCH_MESSAGE, lang)
            new.length < 6 -> messageState.value = resolveString(PASSWORD_TOO_SHORT_MESSAGE, lang)
            else -> scope.launch { PasswordChangeTask(this@AuthViewModel, email, current, new).run() }
        }
    }

    /** Runs in the repository's scope, which outlives this screen as the deletion signs out. */
    fun deleteAccount(context: Context) {
        repo.scope.launch { AccountDeletionTask(this@AuthViewModel, context).run() }
    }

    fun onNameChange(value: String) {
        emailState.value = value
    }

    /** Reads whether this device holds a biometric credential. */
    fun load(context: Context) {
        busyState.value = context.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE).contains("credential_id")
    }

    /** Enrols this device for biometric quick sign-in, or disables it. */
    fun setBiometricLock(activity: FragmentActivity, context: Context, language: Language, enabled: Boolean) {
        val user = session.user.value ?: return
        scope.launch {
            if (enabled) resetBiometricLogin(activity, user.id, UUID.randomUUID().toString(), Build.MODEL ?: "Android")
            else BiometricDisableTask(this@AuthViewModel, context).run()
        }
    }

    /** Links the Telegram login the dialog handed back; null when it was closed. */
    fun onTelegramResult(body: TelegramAuthBody?) {
        if (body == null) return
        pendingProviderState.value = LoginProvider.TELEGRAM
        scope.launch {
            try {
                session.linkTelegram(body)
                updateProviders()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                messageState.value = apiErrorMessage(this@AuthViewModel, t)
            } finally {
                pendingProviderState.value = null
            }
        }
    }

    fun unlink(provider: LoginProvider) {
        scope.launch { UnlinkProviderCoroutine(this@AuthViewModel, provider)() }
    }

    /** Signs out in the repository's scope, which outlives this screen as sign-out closes it. */
    fun signOut(context: Context) {
        repo.scope.launch { session.signOut() }
    }

    fun clearError() {
        messageState.value = null
    }

    fun clearPasswordNotice() {
        passwordNotice.value = null
    }
}
