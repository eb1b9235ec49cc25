package app.ai

import app.api.ApiException
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolveString
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Chat with the configured AI assistant. Each sent message adds a user bubble,
 * sends the conversation through [AiActionSync] and appends the reply, or an
 * error bubble when the call fails.
 */
class AiChatViewModel(
    private val repo: AiActionSync,
    private val scope: CoroutineScope,
) {
    private val _messages = MutableStateFlow<List<AiChatBubble>>(emptyList())
    val messages: StateFlow<List<AiChatBubble>> = _messages.asStateFlow()
    private val _sending = MutableStateFlow(false)
    val sending: StateFlow<Boolean> = _sending.asStateFlow()

    /**
     * Increments once per bubble, for both user and assistant turns, so ids stay unique and rise
     * in display order.
     */
    private var nextMessageId = 0L
    private var lastError: String? = null

    fun sendMessage(input: String) {
        val text = input.trim()
        // Blank or whitespace-only input is ignored, and so is any send while a reply is pending,
        // so only one request is in flight at a time.
        if (text.isEmpty() || _sending.value) return
        _messages.value =
            _messages.value + AiChatBubble(
                id = nextMessageId++,
                role = "user",
                text = text,
            )
        // The history is read after the user bubble is appended, so it already ends with the new
        // message. Earlier error bubbles are left out of it.
        _sending.value = true
        // Conversation history sent to the assistant: every turn that is not an error bubble.
        val history =
            _messages.value
                .filter { !it.isError }
                .map { ChatMessage(role = it.role, content = it.text) }
        scope.launch {
            _messages.value =
                _messages.value +
                try {
                    val result = repo.chat(history)
                    AiChatBubble(
                        id = nextMessageId++,
                        role = "assistant",
                        text = result.reply,
                        isError = false,
                    )
                } catch (c: CancellationException) {
                    // Rethrown so that cancelling the scope ends the coroutine instead of showing
                    // an error bubble.
                    throw c
                } catch (t: Throwable) {
                    // A failure becomes an assistant bubble marked isError, which later histories
                    // drop.
                    lastError = errorMessage(t)
                    AiChatBubble(
                        id = nextMessageId++,
                        role = "assistant",
                        text = lastError!!,
                        isError = true,
                    )
                }
            _sending.value = false
        }
    }

    /**
     * A user-facing message for a failed chat call: the server's own message
     * when it is not blank, otherwise a generic or no-connection message.
     */
    private fun errorMessage(t: Throwable): String =
        when (t) {
            is ApiException ->
                t.error?.text?.takeUnless { it.isBlank() }
                    ?: StringResources.genericErrorMessage.resolveString(SettingsRepository.currentLanguage)

            is IOException ->
                StringResources.noInternetConnection.resolveString(SettingsRepository.currentLanguage)

            else ->
                StringResources.genericErrorMessage.resolveString(SettingsRepository.currentLanguage)
        }
}
