package app.ai

import kotlinx.serialization.Serializable

// AiSessionTurn is one turn of an AI session transcript.
@Serializable
data class AiSessionTurn(
    val role: String,
    val text: String = "",
    val actions: List<AiAction>? = null,
    val cards: List<AiCard>? = null,
    val at: String? = null,
)
