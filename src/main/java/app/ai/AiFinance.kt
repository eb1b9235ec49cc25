package app.ai

import kotlinx.serialization.Serializable

/** Finance figures for the AI; every value may be null. */
@Serializable
data class AiFinance(
    val currency: String? = null,
    val owed: Double? = null,
    val owe: Double? = null,
    val net: Double? = null,
    val totalSpent: Double? = null,
    val budget: Double? = null,
    val budgetUsedPct: Double? = null,
)
