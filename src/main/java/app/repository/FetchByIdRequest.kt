/*
 * Invokes the API's expense-comments fetch for the held item id.
 */
package app.repository

import app.api.CrewApi

class FetchByIdRequest(private val itemId: String) {
    suspend operator fun invoke(api: CrewApi) = api.getExpenseComments(itemId)
}
