package app.auth2

import app.api.ApiException
import app.auth.AuthHelper
import app.identity.AuthException
import app.repository.AuthRepository
import app.repository.ExpenseRepository
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolveString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException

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
    public val repoValue = repo.state
    /**
     * Computed once from repo at construction. Later changes appear only after updateProviders()
     * runs.
     */
    val linkedProvidersState = MutableStateFlow(linkedProviders())
    public val linkedProvidersFlow: StateFlow<Set<LoginProvider>> = linkedProvidersState.asStateFlow()
    val errorState = MutableStateFlow<String?>(null)
    public val errorFlow: StateFlow<String?> = errorState.asStateFlow()

    // ---- state ----
    init {
        // Collects session.user for as long as scope is active, and hands each emitted account to
        // AccountStateCollector along with this view model.
        scope.launch { session.user.collect(AccountStateCollector(this@AuthViewModel)) }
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
        for (id in repo.linkedProviderIds()) when (id) {
            "password" -> linked.add(LoginProvider.EMAIL)
            "google.com" -> linked.add(LoginProvider.GOOGLE)
            "apple.com" -> linked.add(LoginProvider.APPLE)
            else -> Unit
        }
        // A Telegram identity linked to the backend user also counts as linked.
        if (!repo.user.value?.linkedTelegramId.isNullOrBlank()) {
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
            val lang = SettingsRepository.language
            return if (e is AuthException) when (e.code) {
                "ERROR_WEB_CONTEXT_CANCELED",
                "ERROR_WEB_CONTEXT_ALREADY_PRESENTED", -> null
                "ERROR_CREDENTIAL_ALREADY_IN_USE" ->
                    resolveString(AuthProvider.credentialAlreadyInUse, lang)
                // Provider is already linked to this account.
                "ERROR_PROVIDER_ALREADY_LINKED" ->
                    resolveString(AuthProvider.providerAlreadyLinked, lang)
                // The operation requires a recent sign-in.
                "ERROR_REQUIRES_RECENT_LOGIN" ->
                    resolveString(AuthProvider.recentLoginRequired, lang)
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
            val lang = SettingsRepository.language
            return when (e) {
                is ApiException -> e.error?.message
                    ?: resolveString(StringResources.errorWithCode, lang).format(e.statusCode)
                is IOException -> resolveString(StringResources.noConnectionMessage, lang)
                else -> resolveString(StringResources.genericErrorMessage, lang)
            }
        }
    }

    fun linkProvider(provider: LoginProvider, action: (LoginProvider) -> Unit) {
        // No linking starts while errorState still holds an error.
        if (errorState.value != null) return
        scope.launch {
            session.link(provider, action)
        }
    }

    // ---- intents ----
    fun updateProviders() {
        val updated = linkedProviders()
        // StateFlow skips the emission when the new set equals the current one.
        linkedProvidersState.value = updated
    }

    fun saveName() {
        val value = nameState.value.trim()
        // Elvis binds tighter than ==, so this compares against phone or "".
        if (value.isEmpty() || value == session.user.value?.phone ?: "" || nameSavingState.value) return
        scope.launch {
            // Runs asynchronously, so failures surface through scope rather than this call.
            repo.updateDisplayName(value)
        }
    }
}
