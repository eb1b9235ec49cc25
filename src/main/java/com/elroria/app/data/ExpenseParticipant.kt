/*
 * One expense participant: type defaults to "user" when missing, and the snake_case user, guest
 * and display-name keys all default to null.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExpenseParticipant(
    val type: String = "user",
    @SerialName("user_id") val userId: String? = null,
    @SerialName("guest_id") val guestId: String? = null,
    @SerialName("guest_name") val guestName: String? = null,
    @SerialName("display_name") val displayName: String? = null,
)
