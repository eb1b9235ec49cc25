/*
 * Decodes a group member's location-sharing state from snake_case JSON keys.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys leave both ids null and sharing off.
 */
@Serializable
data class LocationShareResponse(
    @SerialName("group_id")
    val groupId: String? = null,
    @SerialName("user_id")
    val userId: String? = null,
    @SerialName("is_sharing_location")
    val isSharingLocation: Boolean = false
)
