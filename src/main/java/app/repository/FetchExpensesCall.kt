/*
 * Loads a group's expenses through FetchGroupCall, returns only the expenses field and wraps any
 * failure in a Result.
 */
package app.repository

class FetchExpensesCall(
    private val repository: ApiService,
    private val groupId: String,
) {
    suspend operator fun invoke() = runCatching {
        repository.apiClient.call { api -> FetchGroupCall(groupId).invoke(api) }.expenses
    }
}
