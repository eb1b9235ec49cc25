package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Summary row of one session. */
@Serializable
data class AiSessionSummary(
    @SerialName("id") val sessionId: String,
    val title: String = "",
    val preview: String? = null,
    @SerialName("message_count") val messageCount: Int = 0,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("group_id") val groupId: String? = null,
)
