/*
 * Deletes one announcement through the repository and reports the outcome in one of two ways: it
 * resets the controller on success or raises the error flag on failure.
 */
package app.tasks

import app.home.AppStateStore
import app.repository.ExpenseRepository as ApiService
import com.elroria.app.data.Announcement
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteAnnouncement(
    controller: AppStateStore,
    repository: ApiService,
    announcement: Announcement,
    errorState: MutableState<Boolean>
) {
	// Exceptions from the call are captured here, so the caller sees only the flag.
	val result = runCatching {
		repository.deleteAnnouncement(announcement.id)
	}
	if (result.isSuccess) {
		controller.reset()
	} else {
		errorState.value = true
	}
}
