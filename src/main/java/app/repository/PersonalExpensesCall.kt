package app.repository

/**
 * Runs [FetchSummaryCall] through the repository's API client and returns the personal expenses as a [Result].
 */
class PersonalExpensesCall(
    private val repository: ExpenseRepository,
    private val id: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(): Result<List<*>> = runCatching { repository.apiClient.callApi { FetchSummaryCall(id)(it) }.personalExpenses }
}
