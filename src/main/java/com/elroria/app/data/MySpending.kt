/*
 * Serializable spending summary in which the three amounts default to zero and the display
 * currency defaults to "USD" when their keys are missing.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The budget, its currency and the used percentage are nullable and default to null, so a missing
 * budget decodes as null rather than zero.
 */
@Serializable
data class MySpending(
    @SerialName("display_currency") val displayCurrency: String = "USD",
    @SerialName("group_share") val groupShare: Double = 0.0,
    @SerialName("personal_total") val personalTotal: Double = 0.0,
    @SerialName("total_spent") val totalSpent: Double = 0.0,
    val budget: Double? = null,
    @SerialName("budget_currency") val budgetCurrency: String? = null,
    @SerialName("budget_used_pct") val budgetUsedPct: Double? = null,
)
