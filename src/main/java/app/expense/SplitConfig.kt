package app.expense

data class SplitConfig(val mode: SplitMode, val splits: List<ExpenseSplit>, val payers: List<ExpensePayer>, val rawWeights: Map<String, Double>)

/** The split dialogs' name for [SplitConfig]. */
typealias SplitResult = SplitConfig

/** One participant's part of the split, or one payer's part of the amount. */
typealias ExpenseSplit = PartyAmount
typealias ExpensePayer = PartyAmount
