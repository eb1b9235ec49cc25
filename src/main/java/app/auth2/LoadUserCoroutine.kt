package app.auth2

import app.repository.ExpenseRepository
import app.settings.Language

internal class LoadUserCoroutine(
    private val viewModel: AuthViewModel,
    private val request: Language,
) {
    suspend operator fun invoke() {
        val viewModel = viewModel
        val settings = viewModel.settings
        val api: ExpenseRepository = viewModel.repo
        settings.updateLanguage(request)
        // Each remote call fails on its own; a failed language update still lets refreshUser run.
        runCatching { api.updateUserLanguage(request.code) }
        runCatching { api.refreshUser() }
    }

}
