/*
 * Shares an item into a group, sending the item id wrapped in a ShareItemBody.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.ShareItemBody

class ShareItemRequest(private val groupId: String, private val itemId: String) {
    suspend operator fun invoke(api: CrewApi) = api.shareItem(groupId, ShareItemBody(itemId))
}
