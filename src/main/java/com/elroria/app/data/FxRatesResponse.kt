/*
 * Holds a decoded exchange-rate payload. Every field has a default, so a JSON object that lacks
 * any key still decodes.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FxRatesResponse(
    val base: String = "USD",
    @SerialName("fetched_at") val fetchedAt: String? = null,
    val rates: Map<String, Double> = emptyMap(),
    val currencies: List<CurrencyRef> = emptyList(),
)
