package app.repository

import app.api.CrewApi
import com.elroria.app.data.TelegramAuthBody

/**
 * Input: TelegramAuthBody
 * Output: suspends CrewApi.loginWithTelegram
 */
internal suspend fun CrewApi.telegramAuthCoroutine(body: TelegramAuthBody) = loginWithTelegram(body)
