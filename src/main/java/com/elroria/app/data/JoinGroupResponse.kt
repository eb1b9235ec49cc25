package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to a join: "joined" with the group, or "pending" with the request that waits for an
 * admin.
 */
@Serializable
data class JoinGroupResponse(
    val status: String,
    val group: Group? = null,
    @SerialName("request_id") val requestId: String? = null,
    @SerialName("group_name") val groupName: String? = null,
)
