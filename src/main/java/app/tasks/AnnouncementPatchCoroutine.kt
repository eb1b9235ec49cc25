/*
 * Sends an edit of one announcement built from the form's state holders. It then starts a
 * background sync and clears the saving flag. Last, it either raises the error flag or resets the
 * controller.
 */
package app.tasks

import android.content.Context
import com.elroria.app.data.Announcement
import com.elroria.app.data.PatchAnnouncementBody
import app.home.AppStateStore
import app.repository.ExpenseRepository as ApiService
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.patchAnnouncement(
    controller: AppStateStore,
    repository: ApiService,
    announcement: Announcement,
    titleState: MutableState<String>,
    dateState: MutableState<Long?>,
    descriptionState: MutableState<String>,
    scope: CoroutineScope,
    appContext: Context,
    savingState: MutableState<Boolean>,
    errorState: MutableState<Boolean>
) {
    val updated = runCatching {
        // The title is sent trimmed and the date only when one is set, converted with
        // DateUtils.toIsoOffsetString. A blank description is sent as null, so "  " becomes null.
        repository.patchAnnouncement(
            announcement.id,
            PatchAnnouncementBody(
                titleState.value
                    .trim(),
                dateState.value?.let(DateUtils::toIsoOffsetString),
                descriptionState.value
                    .takeIf { text -> !text.isBlank() }
            )
        )
    }
    // The sync is launched even when the patch failed, and before the outcome is checked.
    scope.launch {
        syncAnnouncements(appContext, repository)
    }
    savingState.value = false
    if (updated.isFailure) {
		errorState.value = true
    } else {
    	controller.reset()
	}
}
