/*
 * Finds the announcement whose id equals targetId among those fetched for lookupKey and stores it
 * in selectedState; a null key leaves the state as it was, and no match stores null.
 */
package app.tasks

import com.elroria.app.data.Announcement
import app.repository.ExpenseRepository as ApiService
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.findAnnouncement(lookupKey: String?, api: ApiService, targetId: String, selectedState: MutableState<Announcement?>) {
    if (lookupKey == null) return
    // A failed lookup clears the selection.
    selectedState.value = runCatching {
        api.fetchAnnouncements(lookupKey)
    }.getOrNull()
        ?.firstOrNull { it.id == targetId }
}
