package app.auth

import com.elroria.app.data.TelegramAuthBody
import app.repository.ExpenseRepository
import app.repository.AuthRepository as SessionManager

internal suspend fun telegramSignIn(
    session: SessionManager,
    repo: ExpenseRepository,
    body: TelegramAuthBody,
) {
    // Exchange the Telegram payload for a custom token, then sign in with it.
    val auth = repo.apiClient.callApi { it.loginWithTelegram(body) }
    // Sign-in runs only after the Telegram exchange returns a token.
    session.signInWithEmail(auth.customToken, "telegram")
}
