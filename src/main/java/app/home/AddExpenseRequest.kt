package app.home

/**
 * Equality and hashing compare type and groupId; groupId may be null.
 */
data class AddExpense(
    val type: String,
    val groupId: String?
) : SignInChecker
