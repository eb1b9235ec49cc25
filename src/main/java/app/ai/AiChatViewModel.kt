package app.ai

import app.api.ApiException
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve as resolveString
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Chat with the configured AI assistant. Each sent message adds a user bubble,
 * sends the conversation through [AiActionSync] in [AiReplyCoroutine], which appends the reply,
 * or an error bubble when the call fails.
 */
class AiChatViewModel(
    val repo: AiActionSync,
    val scope: CoroutineScope,
) {
    val messages = MutableStateFlow<List<AiChatBubble>>(emptyList())
    val loading = MutableStateFlow(false)
    val sending: StateFlow<Boolean> = loading.asStateFlow()

    /** The server's session this chat continues; null until the first reply names one. */
    var sessionId: String? = null

    /**
     * Increments once per bubble, for both user and assistant turns, so ids stay unique and rise
     * in display order.
     */
    var nextMessageId = 0L

    fun sendMessage(input: String) {
        val text = input.trim()
        // Blank or whitespace-only input is ignored, and so is any send while a reply is pending,
        // so only one request is in flight at a time.
        if (text.isEmpty() || loading.value) return
        messages.value =
            messages.value + AiChatBubble(
                id = nextMessageId++,
                role = "user",
                text = text,
            )
        // The history is read after the user bubble is appended, so it already ends with the new
        // message. Earlier error bubbles are left out of it.
        loading.value = true
        // Conversation history sent to the assistant: every turn that is not an error bubble.
        val history = ArrayList(messages.value.filter { !it.isError })
        scope.launch(block = AiReplyCoroutine(this, history))
    }

    /** Shows a stored session: its turns become the bubbles, and the next message continues it. */
    fun openSession(detail: AiSessionDetail) {
        sessionId = detail.id
        messages.value = detail.turns.map { turn ->
            val cards = turn.cards.orEmpty().mapNotNull { runCatching { cardJson.decodeFromJsonElement(AiCard.serializer(), it) }.getOrNull() }
            AiChatBubble(nextMessageId++, turn.role, turn.text, cards = cards)
        }
    }

    private val cardJson = Json { ignoreUnknownKeys = true }

    /**
     * A user-facing message for a failed chat call: the server's own message
     * when it is not blank, otherwise a generic or no-connection message.
     */
    internal fun errorMessage(t: Throwable): String =
        when (t) {
            is ApiException ->
                t.error?.message?.takeUnless { it.isBlank() }
                    ?: resolveString(StringResources.genericErrorMessage, SettingsRepository.currentLanguage)

            is IOException ->
                resolveString(StringResources.noConnectionMessage, SettingsRepository.currentLanguage)

            else ->
                resolveString(StringResources.genericErrorMessage, SettingsRepository.currentLanguage)
        }
}
