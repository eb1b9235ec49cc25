package app.repository

import app.api.CrewApi
import com.elroria.app.data.ShareItemBody

/**
 * Request lambda that calls [CrewApi.shareItem] with a body built from the first item and the whole list.
 */
internal class ShareItemCall(
    private val shareId: String,
    private val items: List<String>
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.shareItem(shareId, ShareItemBody(items.first(), groupIds = items))
}
