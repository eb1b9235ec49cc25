package app.repository

import com.elroria.app.data.MySpending

/**
 * Runs [FetchSpendingDetailCall] through the repository's API client and wraps the outcome in a [Result].
 */
class SafeSpendingDetailCall(
    private val repository: ExpenseRepository,
    private val key: String,
    private val value: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(): Result<MySpending> = runCatching { repository.apiClient.callApi { FetchSpendingDetailCall(key, value)(it) } }
}
