/*
 * Fetches group balances, passing key then value as the two arguments in that order.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.BalancesResponse

class KeyedPairRequest(
    private val key: String,
    private val value: String,
) : CrewApiCall<BalancesResponse> {
    override suspend fun invoke(receiver: CrewApi): BalancesResponse = receiver.getGroupBalances(key, value)
}
