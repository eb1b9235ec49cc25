/*
 * Holds finance figures for kotlinx.serialization, mapping snake_case keys like total_spent; every
 * field defaults to null, so missing keys decode as null.
 */
package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AiFinance(
    val currency: String? = null,
    val owed: Double? = null,
    val owe: Double? = null,
    val net: Double? = null,
    @SerialName("total_spent") val totalSpent: Double? = null,
    val budget: Double? = null,
    @SerialName("budget_used_pct") val budgetUsedPct: Double? = null,
)
