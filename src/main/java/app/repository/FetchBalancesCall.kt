/*
 * Fetches balances by running ExpenseQueryCall inside repository.runQuery, with tripId given as
 * its expenseId; any thrown exception becomes a failed Result.
 */
package app.repository

import com.elroria.app.data.BalancesResponse

class FetchBalancesCall(
    private val repository: ApiService,
    private val groupId: String,
    private val tripId: String,
) {
    suspend operator fun invoke(): Result<BalancesResponse> = runCatching {
        repository.runQuery { ExpenseQueryCall(repository, groupId, tripId).invoke() }
    }
}
