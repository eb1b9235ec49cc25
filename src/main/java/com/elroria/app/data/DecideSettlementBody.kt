/*
 * Serializable body with one optional reason, which is null when omitted.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DecideSettlementBody(
    val reason: String? = null,
)
