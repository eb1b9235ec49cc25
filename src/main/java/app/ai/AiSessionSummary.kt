/*
 * Summarizes one AI session as a serializable record identified by its id.
 */
package app.ai

import kotlinx.serialization.Serializable

/**
 * Only id is required; any other field absent from input deserializes to its default.
 */
@Serializable
data class AiSessionSummary(
    val id: String,
    val title: String = "",
    val preview: String? = null,
    val messageCount: Int = 0,
    val updatedAt: String? = null,
    val groupId: String? = null,
)
