package app.ai

import com.elroria.app.ui.ai.AiSessionTurn
import kotlinx.serialization.Serializable

/**
 * One owned AI chat: its title, group and finished turns. The defaults
 * tolerate a server omitting optional fields.
 */
@Serializable
internal data class AiSessionDetail(
    val id: String,
    val title: String = "",
    // null when the chat belongs to no group.
    val groupId: String? = null,
    val turns: List<AiSessionTurn> = emptyList(),
)
