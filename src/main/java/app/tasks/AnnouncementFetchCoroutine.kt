/*
 * Requests one announcement by id, then starts a sync in the given scope and resets the
 * controller, whether or not the request succeeded.
 */
package app.tasks

import android.content.Context
import com.elroria.app.data.Announcement
import app.home.AppStateStore
import app.util.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.fetchAnnouncement(
    controller: AppStateStore,
    repository: ApiService,
    announcement: Announcement,
    scope: CoroutineScope,
    appContext: Context
) {
	// The fetched item is not used and a failure is ignored.
	runCatching {
		repository.fetchItem(announcement.id)
	}
	// The sync is launched rather than awaited, so the reset runs without waiting for it to
	// finish.
	scope.launch {
		syncAnnouncements(appContext, repository)
	}
	controller.reset()
}
