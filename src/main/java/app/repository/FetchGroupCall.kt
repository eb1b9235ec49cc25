/*
 * Fetches the ExpensesResponse for a tripId from CrewApi.getExpenses; FetchExpensesCall reads its
 * expenses field.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.ExpensesResponse

class FetchGroupCall(private val tripId: String) {
    suspend operator fun invoke(api: CrewApi): ExpensesResponse =
        api.getExpenses(tripId)
}
