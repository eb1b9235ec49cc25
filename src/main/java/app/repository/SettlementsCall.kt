package app.repository

/**
 * Runs [LogoutCall] through the repository's API client and returns the settlements as a [Result].
 */
class SettlementsCall(
    private val repository: ExpenseRepository,
    private val id: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(): Result<List<*>> = runCatching { repository.apiClient.callApi { LogoutCall(id)(it) }.settlements }
}
