/*
 * Serializable debt owed by one party to another, carrying both a USD amount and a display amount.
 */
package com.elroria.app.data

import app.api.DebtParty
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both amounts fall back to 0.0 when their JSON keys are absent.
 */
@Serializable
data class DebtDto(
    val from: DebtParty,
    val to: DebtParty,
    @SerialName("amount_usd") val amountUsd: Double = 0.0,
    @SerialName("amount_display") val amountDisplay: Double = 0.0,
)
