/*
 * Serializable request body recording a settlement from a party, with amount, currency and
 * optional id and note.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateSettlementBody(
    val id: String? = null,
    val from: SettlementFromParty,
    val amount: Double,
    val currency: String,
    val note: String? = null,
)
