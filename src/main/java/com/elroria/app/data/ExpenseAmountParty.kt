package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One payer's or one participant's part of an expense: a user or a guest, and the amount. */
@Serializable
data class ExpenseAmountParty(
    val type: String = "user",
    @SerialName("user_id") val userId: String? = null,
    @SerialName("guest_id") val guestId: String? = null,
    val name: String? = null,
    val amount: Double = 0.0,
)
