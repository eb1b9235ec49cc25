package app.expense

data class SplitConfig(val mode: SplitMode, val splits: List<ExpenseSplit>, val payers: List<ExpensePayer>, val rawWeights: Map<String, Double>)
