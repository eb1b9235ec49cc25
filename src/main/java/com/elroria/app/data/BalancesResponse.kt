/*
 * Serializable balances payload with currency codes, the caller's MyBalance and DebtDto entries;
 * every field has a default, so absent keys decode.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BalancesResponse(
    @SerialName("base") val base: String = "USD",
    @SerialName("display_currency") val displayCurrency: String = "USD",
    @SerialName("my") val my: MyBalance = MyBalance(),
    @SerialName("debts") val debts: List<DebtDto> = emptyList(),
) {
    /**
     * Sets base to USD, and my and debts keep their empty defaults.
     */
    constructor(displayCurrency: String) : this(
        base = "USD",
        displayCurrency = displayCurrency,
    )
}
