/*
 * Serializable currency reference: a required code, with optional symbol and a display name read
 * from the display_name key.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CurrencyRef(
    val code: String,
    val symbol: String? = null,
    @SerialName("display_name") val displayName: String? = null,
)
