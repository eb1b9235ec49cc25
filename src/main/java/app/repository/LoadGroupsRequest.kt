/*
 * Runs the groups fetch through the repository's API client and returns its groups.
 */
package app.repository

class LoadGroupsRequest(private val repository: ExpenseRepository) {
    suspend operator fun invoke() = repository.apiClient.callApi { RefreshSessionRequest()(it) }.groups
}
