package app.auth2

import app.repository.AuthRepository
import app.settings.Language

internal class LoadUserCoroutine(
    private val viewModel: AuthViewModel,
    private val request: Language,
) {
    suspend operator fun invoke() {
        val settings = viewModel.settings
        // The session holds the user that the language update and the refresh change.
        val api: AuthRepository = viewModel.session
        settings.updateLanguage(request)
        // Each remote call fails on its own; a failed language update still lets refreshUser run.
        runCatching { api.updateUserLanguage(request.code) }
        runCatching { api.refreshUser() }
    }

}
