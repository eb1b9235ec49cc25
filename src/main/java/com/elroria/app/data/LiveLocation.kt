/*
 * Serializable per-user location record whose id and timestamp fields map to snake_case JSON keys.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Device, accuracy and timestamp decode as null when absent.
 */
@Serializable
data class LiveLocation(
    @SerialName("user_id") val userId: String,
    @SerialName("device_id") val deviceId: String? = null,
    val lat: Double,
    val lng: Double,
    val accuracy: Double? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
)
