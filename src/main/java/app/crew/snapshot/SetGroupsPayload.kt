/*
 * Serializable list of group ids, empty when the field is missing.
 */
package app.crew.snapshot

import kotlinx.serialization.Serializable

@Serializable
data class SetGroupsPayload(
    val groupIds: List<String> = emptyList(),
)
