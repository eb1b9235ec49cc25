package app.expense

/** One entry of the combined list. */
internal data class MergedRow(
    val id: String,
    val title: String,
    val amount: Double,
    val currency: String,
    /** ISO-8601 date, or null. */
    val dateISO: String?,
    val isPersonal: Boolean,
    /** Whether the row is still pending. */
    val pending: Boolean,
    /** Whether the row is stored offline only. */
    val storedOffline: Boolean,
    /** Secondary line, or null. */
    val subtitle: String?,
    /** This user's tags on the row. */
    val ownTags: List<String>,
    /** The tags used for filtering. */
    val filterTags: List<String>,
    val receiptFileId: String?,
)
