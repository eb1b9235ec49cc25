/*
 * Shares the queued mutation's item with the listed group ids.
 */
package app.repository

import app.api.CrewApi
import app.crew.snapshot.QueuedMutation
import com.elroria.app.data.ShareItemBody

class ShareItem(private val request: QueuedMutation, private val items: List<String>) : ApiCall<com.elroria.app.data.Item> {
    /**
     * items.first() throws on an empty list; the first id also fills the body's leading field.
     */
    override suspend fun CrewApi.execute() = shareItem(request.id, ShareItemBody(items.first(), groupIds = items))
}
