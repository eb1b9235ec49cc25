package app.repository

import app.api.CrewApi
import com.elroria.app.data.TelegramAuthBody
import com.elroria.app.data.User

/**
 * Links Telegram using the auth body the caller built, and returns the updated user.
 */
class TelegramAuthRequest(private val body: TelegramAuthBody) : CrewApiCall<User> {
    override suspend fun invoke(receiver: CrewApi): User =
        receiver.linkTelegram(body)
}
