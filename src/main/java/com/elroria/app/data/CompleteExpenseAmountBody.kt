/*
 * Serializable request body with one required amount; it has no default, so decoding fails without
 * it.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CompleteExpenseAmountBody(
    val amount: Double,
)
