/*
 * Decodes a group join request from JSON with snake_case keys.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * id and group_id have no defaults, so decoding fails without them; status falls back to pending.
 */
@Serializable
data class MyJoinRequest(
    val id: String,
    @SerialName("group_id") val groupId: String,
    @SerialName("group_name") val groupName: String? = null,
    val status: String = "pending",
    @SerialName("created_at") val createdAt: String? = null,
)
