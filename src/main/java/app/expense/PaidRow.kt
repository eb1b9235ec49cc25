package app.expense

/** A paid expense row. */
internal data class PaidRow(
    val id: String,
    val title: String,
    val amount: Double,
    val currency: String,
    /** ISO-8601 date, or null. */
    val dateISO: String?,
    val isPersonal: Boolean,
    /** Whether the row is still pending. */
    val pending: Boolean,
)
