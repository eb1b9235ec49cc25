package app.expense

/** One labelled amount of a breakdown list. */
data class BreakdownItem(
    val label: String,
    val date: String?,
    val amount: Double,
    val reducer: Boolean,
)
