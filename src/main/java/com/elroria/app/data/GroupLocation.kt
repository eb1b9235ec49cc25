/*
 * Carries one user's reported position, decoded from JSON whose snake_case keys are mapped onto
 * camelCase properties.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * userId, lat and lng have no defaults, so decoding fails without them; isLive falls back to false
 * and the other fields to null.
 */
@Serializable
data class GroupLocation(
    @SerialName("user_id") val userId: String,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("device_id") val deviceId: String? = null,
    @SerialName("device_platform") val devicePlatform: String? = null,
    @SerialName("device_name") val deviceName: String? = null,
    val lat: Double,
    val lng: Double,
    val accuracy: Double? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("is_live") val isLive: Boolean = false,
)
