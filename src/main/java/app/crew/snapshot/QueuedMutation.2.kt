/*
 * One serializable queued mutation: an id, a kind and a JSON payload string, plus group id,
 * creation time (0 by default) and item type, all under snake_case keys.
 */
package app.crew.snapshot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class QueuedMutation(
    val id: String,
    val kind: AnalyticsTracker,
    @SerialName("payload_json")
    val payloadJson: String,
    @SerialName("group_id")
    val groupId: String? = null,
    @SerialName("created_at")
    val createdAt: Long = 0,
    @SerialName("item_type")
    val itemType: String? = null,
)
