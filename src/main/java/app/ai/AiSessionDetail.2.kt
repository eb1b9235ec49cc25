package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Full session with every turn. */
@Serializable
data class AiSessionDetail(
    val id: String,
    val title: String = "",
    @SerialName("group_id") val groupId: String? = null,
    val turns: List<AiSessionTurn> = emptyList(),
)
