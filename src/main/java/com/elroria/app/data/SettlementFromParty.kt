/*
 * Models one settlement party as a required type string, with user_id and guest_id each decoding
 * to null when absent.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SettlementFromParty(
    val type: String,
    @SerialName("user_id") val userId: String? = null,
    @SerialName("guest_id") val guestId: String? = null
)
