/*
 * Sends a prepared patch body for one item id through CrewApi's updateItem.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.PatchItemBody

class PatchItemCall(private val itemId: String, private val body: PatchItemBody) {
    suspend operator fun invoke(scope: CrewApi) = scope.updateItem(itemId, body)
}
