/*
 * Serializable request body naming one target user, encoded under target_user_id.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LocationNudgeBody(
    @SerialName("target_user_id") val targetUserId: String,
)
