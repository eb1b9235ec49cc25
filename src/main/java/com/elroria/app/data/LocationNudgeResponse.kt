/*
 * Serializable nudge reply; absent fields fall back to false or null instead of failing decoding.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LocationNudgeResponse(
    val ok: Boolean = false,
    val remaining: Int? = null,
    @SerialName("already_sharing") val alreadySharing: Boolean? = null,
)
