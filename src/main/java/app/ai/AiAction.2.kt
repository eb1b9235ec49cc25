package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An agent action reported by the server. Only `kind` is required; everything else defaults to
 * null.
 */
@Serializable
data class AiAction(
    val kind: String,
    val summary: String? = null,
    @SerialName("item_id") val itemId: String? = null,
)
