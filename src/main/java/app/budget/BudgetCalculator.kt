package app.budget

/**
 * How much of the budget is spent, as a fraction (1.25 is 25% over): the server's percentage when
 * it gives one, else [spent] over a budget above zero; never below 0, null without a budget.
 */
fun budgetUsedFraction(spent: Double, budget: Double?, usedPct: Double?): Double? =
    usedPct?.let { maxOf(0.0, it / 100.0) } ?: budget?.takeIf { it > 0.0 }?.let { maxOf(0.0, spent / it) }

object BudgetCalculator {
    fun ratio(spent: Double, budget: Double?, usedPct: Double?): Double? = budgetUsedFraction(spent, budget, usedPct)
}
