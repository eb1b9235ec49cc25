/*
 * Carries a new title as a serializable body; title has no default, so it must be present.
 */
package app.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiRenameBody(val title: String)
