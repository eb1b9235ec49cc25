package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A payer's or participant's part as sent: a user, a known guest or a new guest by name. */
@Serializable
data class ExpenseAmountPartyBody(
    val type: String,
    @SerialName("user_id") val userId: String? = null,
    @SerialName("guest_id") val guestId: String? = null,
    @SerialName("guest_name") val guestName: String? = null,
    val amount: Double,
)
