/*
 * Invokes the API's expense-detail fetch for the held item id.
 */
package app.repository

import app.api.CrewApi

class DeleteItemRequest(private val itemId: String) {
    suspend operator fun invoke(api: CrewApi) = api.getExpenseDetail(itemId)
}
