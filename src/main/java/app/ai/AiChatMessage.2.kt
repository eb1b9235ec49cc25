package app.ai

import kotlinx.serialization.Serializable

/** One message in the request history. */
@Serializable
data class AiChatMessage(
    val role: String,
    val content: String,
)
