/*
 * Kotlinx-serializable participant entry: only type is required, while user_id, guest_id and
 * guest_name JSON keys map to nullable properties defaulting to null.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExpenseParticipantBody(
    val type: String,
    @SerialName("user_id") val userId: String? = null,
    @SerialName("guest_id") val guestId: String? = null,
    @SerialName("guest_name") val guestName: String? = null,
)
