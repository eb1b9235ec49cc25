/*
 * Request body for sharing an item: a visibility string, one group_id, and optional group_ids and
 * assignees lists.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareItemBody(
    val visibility: String,
    @SerialName("group_id") val groupId: String,
    @SerialName("group_ids") val groupIds: List<String>? = null,
    val assignees: List<String>? = null,
) {
    /**
     * Fixes visibility to "group" and leaves assignees null, so callers pass only group ids.
     */
    constructor(groupId: String, groupIds: List<String>? = null) : this("group", groupId, groupIds)
}
