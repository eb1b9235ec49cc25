/*
 * A serializable chat message that pairs a role with its text content.
 */
package app.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiChatMessage(
    val role: String,
    val content: String
)
