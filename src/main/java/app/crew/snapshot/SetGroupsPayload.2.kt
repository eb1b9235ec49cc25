/*
 * Serializable payload carrying a list of group ids under the group_ids key, empty when the key is
 * absent.
 */
package app.crew.snapshot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SetGroupsPayload(
    @SerialName("group_ids")
    val groupIds: List<String> = emptyList(),
)
