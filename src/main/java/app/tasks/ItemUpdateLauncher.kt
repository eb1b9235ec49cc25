/*
 * Builds a no-argument handler for saving an edited item. Nothing happens until the returned
 * lambda is invoked. Each invocation first sets isSaving to true synchronously, then launches
 * ItemUpdateAction in the given scope. That action clears isSaving on both its success and failure
 * paths, and on success resets the navigator.
 */
package app.tasks

import android.content.Context
import androidx.compose.runtime.MutableState
import app.api.ItemType
import app.home.AppStateStore
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every parameter is captured by the returned lambda. The state holders are shared with the
 * caller, so the action later reads and writes the same objects.
 */
internal fun ItemUpdateLauncher(
    scope: CoroutineScope,
    isSaving: MutableState<Boolean>,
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
    error: MutableState<Boolean>,
    context: Context,
): () -> Unit = {
    isSaving.value = true
    scope.launch {
        // The same scope is passed along, so the follow-up reload inside ItemUpdateAction is
        // launched in it as well.
        ItemUpdateAction(
            item = item,
            navigator = navigator,
            repository = repository,
            useAi = useAi,
            selectedType = selectedType,
            created = created,
            completed = completed,
            list = list,
            type = type,
            dueAt = dueAt,
            displayName = displayName,
            notes = notes,
            startAt = startAt,
            endAt = endAt,
            location = location,
            url = url,
            travelType = travelType,
            travelId = travelId,
            travelCapacity = travelCapacity,
            isSaving = isSaving,
            error = error,
            scope = scope,
            context = context,
        )
    }
}
