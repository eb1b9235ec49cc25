/*
 * Wraps a list of session summaries; a missing sessions key decodes to an empty list.
 */
package app.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiSessionsResponse(val sessions: List<AiSessionSummary> = emptyList())
