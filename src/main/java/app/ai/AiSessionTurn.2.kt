package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** One historical turn. */
@Serializable
data class AiSessionTurn(
    val role: String,
    val text: String = "",
    val actions: List<JsonElement>? = null,
    val cards: List<JsonElement>? = null,
    @SerialName("at") val timestamp: String? = null,
)
