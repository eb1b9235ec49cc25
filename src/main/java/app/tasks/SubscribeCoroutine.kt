/*
 * Subscribes to or unsubscribes from an announcement. On failure it resets state; on success it
 * logs an event and shows a notice.
 */
package app.tasks

import com.elroria.app.data.Announcement
import app.repository.ExpenseRepository as ApiService
import app.analytics.AnalyticsHub
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.subscribeAnnouncement(subscribe: Boolean, api: ApiService, announcement: Announcement, state: MutableState<Boolean>, launchScope: CoroutineScope, context: Context) {
    val result = runCatching {
        if (subscribe) api.subscribe(announcement.id, false)
        else api.unsubscribe(announcement.id)
    }
    if (result.isFailure) {
        // state becomes !subscribe; for example, a failed subscribe leaves it false.
        state.value = !subscribe
    } else {
        AnalyticsHub.broadcastEvent("announcement_subscribed", mapOf("on" to subscribe.toString()))
        // The notice runs as a separate coroutine in launchScope, so this function does not wait
        // for it.
        launchScope.launch { app.tasks.showSubscribedNotice(context, api) }
    }
}
