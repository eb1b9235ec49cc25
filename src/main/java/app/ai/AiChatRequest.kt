package app.ai

import kotlinx.serialization.Serializable

/**
 * Chat request; only [groupId] and [messages] are required.
 */
@Serializable
data class AiChatRequest(
    val groupId: String,
    val provider: String? = null,
    val model: String? = null,
    val apiKey: String? = null,
    val currency: String? = null,
    val sessionId: String? = null,
    val messages: List<AiChatMessage>
)
