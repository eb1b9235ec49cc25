package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Chat response. [reply] is the model's natural-language answer, alongside any [actions] and
 * [cards]. Every field has a default, so a minimal `{"reply": ...}` body still deserializes.
 */
@Serializable
data class AiChatResponse(
    val reply: String = "",
    val actions: List<AiAction> = emptyList(),
    val cards: List<AiCard> = emptyList(),
    @SerialName("session_id") val sessionId: String? = null,
    @SerialName("session_title") val sessionTitle: String? = null,
)
