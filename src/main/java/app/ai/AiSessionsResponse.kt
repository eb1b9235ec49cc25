/*
 * Serializable list of session summaries; a missing sessions field decodes as empty.
 */
package app.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiSessionsResponse(
    val sessions: List<AiSessionSummary> = emptyList()
)
