package app.ai

import kotlinx.serialization.Serializable

/**
 * One structured action reported by the AI service. `kind` is an open string
 * on the wire (for example `task`, `event`, `expense`, `item_updated`).
 */
@Serializable
data class AiAction(
    /** The action kind. */
    val kind: String,
    /** A short, human-readable label. */
    val summary: String? = null,
    /** Id of the item the action refers to, if any. */
    val itemId: String? = null,
)
