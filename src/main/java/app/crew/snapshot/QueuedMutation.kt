/*
 * Serializable queued change holding a kind and JSON payload; group, time and type default when
 * absent.
 */
package app.crew.snapshot

import kotlinx.serialization.Serializable

@Serializable
data class QueuedMutation(
    val id: String,
    val kind: AnalyticsTracker,
    val payloadJson: String,
    val groupId: String? = null,
    val createdAt: Long = 0L,
    val itemType: String? = null,
)
