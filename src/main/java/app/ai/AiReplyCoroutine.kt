/*
 * Sends the conversation to the AI repository and appends the assistant's reply, or an error
 * bubble, to the view model's message list. A session id returned by the response replaces the
 * stored one only when it is non-blank. The loading flag is cleared on every exit, including
 * cancellation.
 */
package app.ai

import app.analytics.AnalyticsHub
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve as resolveString

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class AiReplyCoroutine(
    val viewModel: AiChatViewModel,
    val messages: ArrayList<AiChatBubble>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sessionId = viewModel.sessionId
        try {
            val wasResume = sessionId != null
            val response = viewModel.repo.sendAiAction(messages, sessionId)
            val newSessionId = response.sessionId
            if (newSessionId != null && !newSessionId.isBlank()) {
                viewModel.sessionId = newSessionId
            }
            AnalyticsHub.broadcastEvent("ai_message_sent", mapOf(
                "had_session" to wasResume.toString(),
                "action_count" to response.actions.size.toString(),
            ))
            // A blank reply with no actions and no cards shows the localized generic error; a
            // blank reply with at least one action or card shows a check mark.
            val replyText = if (!response.reply.isBlank()) {
                response.reply
            } else if (response.actions.isEmpty() && response.cards.isEmpty()) {
                resolveString(StringResources.genericErrorMessage, SettingsRepository.currentLanguage)
            } else {
                "\u2713"
            }
            viewModel.messages.value = viewModel.messages.value + AiChatBubble(
                id = viewModel.nextMessageId++,
                role = "assistant",
                text = replyText,
                isError = false,
                actions = response.actions,
                cards = response.cards,
            )
            // Wrapped so that a failure after the reply bubble is added cannot reach the catch
            // below and append a second, error bubble.
            runCatching { viewModel.repo.onItemsChanged(response.actions) }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the job does not show an error bubble.
            throw e
        } catch (e: Throwable) {
            viewModel.messages.value = viewModel.messages.value + AiChatBubble(
                id = viewModel.nextMessageId++,
                role = "assistant",
                text = viewModel.errorMessage(e),
                isError = true,
            )
        } finally {
            viewModel.loading.value = false
        }
    }
}
