/*
 * Sends one item's tag list to the API, wrapped in a SetItemTagsBody.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.SetItemTagsBody

class SetItemTagsRequest(private val itemId: String, private val tags: List<String>) {
    suspend operator fun invoke(api: CrewApi) = api.setItemTags(itemId, SetItemTagsBody(tags))
}
