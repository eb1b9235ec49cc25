package app.repository

import app.api.CrewApi
import com.elroria.app.data.TelegramAuthBody

/**
 * Links Telegram using the auth body the caller built, and returns the raw response string.
 */
class TelegramAuthRequest(private val body: TelegramAuthBody) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.linkTelegram(body)
}
