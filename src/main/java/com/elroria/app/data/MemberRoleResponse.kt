/*
 * Decodes a user's role, read from the user_id and role keys.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields decode as empty strings.
 */
@Serializable
data class MemberRoleResponse(
    @SerialName("user_id") val userId: String = "",
    val role: String = "",
)
