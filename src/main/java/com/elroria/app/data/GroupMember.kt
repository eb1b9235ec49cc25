/*
 * Holds one group member decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only user_id is required; a missing display_name decodes as empty, missing flags as false, and
 * other fields as null.
 */
@Serializable
data class GroupMember(
    @SerialName("user_id") val userId: String,
    @SerialName("display_name") val displayName: String = "",
    val role: String? = null,
    val phone: String? = null,
    @SerialName("avatar_file_id") val avatarFileId: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("is_sharing_location") val isSharingLocation: Boolean = false,
    @SerialName("is_online") val isOnline: Boolean = false,
    @SerialName("last_active_at") val lastActiveAt: String? = null,
)
