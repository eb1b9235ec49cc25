/*
 * Runs BalancesQueryCall for a group and expense through the repository's apiClient, so callers
 * pass no CrewApi.
 */
package app.repository

class ExpenseQueryCall(
    private val repository: ApiService,
    private val groupId: String,
    private val expenseId: String,
) {
    suspend operator fun invoke() =
        repository.apiClient.call { api -> BalancesQueryCall(groupId, expenseId).invoke(api) }
}
