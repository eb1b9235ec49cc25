package app.share

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import app.analytics.FcmTokenSource
import app.network.Network
import com.elroria.app.data.Group
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the shared content and the groups for the share target screen.
 */
class ShareTargetLoader(
    private val statusState: MutableState<SearchScope>,
    private val context: Context,
    private val intent: Intent,
    private val itemsState: MutableState<List<Attachment>>,
    private val defaultTitle: String,
    private val titleState: MutableState<String?>,
    private val groupsState: MutableState<List<Group>?>,
    private val groupIdState: MutableState<String?>
) {
    suspend fun run() {
        // Login is checked before anything loads, so a signed-out user never triggers the share
        // intent read or the group fetch.
        if (!FcmTokenSource.isLoggedIn()) {
            statusState.value = SearchScope.NOT_LOGGED_IN
            return
        }
        val items = withContext(Dispatchers.IO) { ShareIntentLoader(context, intent).load() }
        // An empty share leaves items, title and groups unchanged and stops at NO_CONTENT.
        if (items.isEmpty()) {
            statusState.value = SearchScope.NO_CONTENT
            return
        }
        itemsState.value = items
        // The title is only taken from the first file item, if there is one
        val fileItem = items.filterIsInstance<Document>()
            .firstOrNull()
        if (fileItem != null) {
            // A null or blank file name falls back to defaultTitle. Without a file item,
            // titleState keeps its earlier value.
            titleState.value = fileItem.name?.takeIf { !it.isBlank() }
                ?: defaultTitle
        }
        val groups = withContext(Dispatchers.IO) { Network.apiClient.callApi { it.getGroups() }.groups }
        // Groups are published before the stored id is checked against them.
        groupsState.value = groups
        // A stored group id that no longer matches a loaded group is cleared
        val stored = groupIdState.value
        // Both branches report the screen and set READY last, after items, title and groups are in
        // place.
        if (stored != null && groups.any { it.id == stored }) {
            AnalyticsHub.broadcastScreen("share_target")
            statusState.value = SearchScope.READY
            return
        }
        groupIdState.value = null
        AnalyticsHub.broadcastScreen("share_target")
        statusState.value = SearchScope.READY
    }
}
