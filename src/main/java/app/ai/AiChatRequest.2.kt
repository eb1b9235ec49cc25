package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Chat request body: `{ group_id, provider?, model?, api_key?, currency?, session_id?, messages }`.
 * [sessionId] is null for a single-shot call.
 */
@Serializable
data class AiChatRequest(
    @SerialName("group_id") val groupId: String,
    val provider: String? = null,
    val model: String? = null,
    @SerialName("api_key") val apiKey: String? = null,
    val currency: String? = null,
    @SerialName("session_id") val sessionId: String? = null,
    val messages: List<AiChatMessage>,
)
