/*
 * Patches an existing item from the editor's state holders and reports the outcome through
 * isSaving and error. ItemUpdateLauncher calls it after raising isSaving.
 */
package app.tasks

import android.content.Context
import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import app.api.ItemType
import app.home.AppStateStore
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

internal suspend fun ItemUpdateAction(
    item: Item,
    navigator: AppStateStore,
    repository: ExpenseRepository,
    useAi: Boolean,
    selectedType: MutableState<ItemType>,
    created: MutableState<Boolean?>,
    completed: MutableState<Boolean?>,
    list: MutableState<String>,
    type: MutableState<String>,
    dueAt: MutableState<String>,
    displayName: MutableState<String>,
    notes: MutableState<String>,
    startAt: MutableState<String>,
    endAt: MutableState<String>,
    location: MutableState<String>,
    url: MutableState<String>,
    travelType: MutableState<String>,
    travelId: MutableState<String>,
    travelCapacity: MutableState<String>,
    isSaving: MutableState<Boolean>,
    error: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
) {
    // Building the payload happens inside runCatching too, so an exception there also takes the
    // failure branch.
    val result = runCatching {
        val id = item.id
        // The MutableState holders themselves are passed, not snapshots of their values.
        val eventPayload = buildEventPayload(useAi, item, selectedType, created, completed, list, type, dueAt, displayName, notes, startAt, endAt, location, url, travelType, travelId, travelCapacity)
        repository.patchItem(id, eventPayload)
    }
    if (result.isFailure) {
        // On failure the navigator is not reset, so the current screen state is left in place with
        // the error flag raised.
        isSaving.value = false
        error.value = true
    } else {
        AnalyticsHub.broadcastEvent("item_updated", mapOf("item_type" to item.type))

        // The reload is launched before isSaving is cleared and before the navigator reset.
        launchInScope(scope, context, repository)
        isSaving.value = false
        navigator.reset()
    }
}
