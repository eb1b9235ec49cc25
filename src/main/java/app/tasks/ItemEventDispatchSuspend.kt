package app.tasks

import app.api.ItemType
import app.feature.items.LocationFormViewModel
import app.feature.items.UpdateLocationTagsJob
import kotlin.coroutines.Continuation

/** Saves the tags of an item; [kind] selects the item type and the view model behind [owner]. */
class ItemEventDispatchSuspend(
    private val owner: Any,
    completion: Continuation<kotlin.Unit>?,
    private val kind: Int
) {
    suspend fun dispatch(id: String, tags: List<String>) {
        when (kind) {
            0 -> (owner as TasksViewModel).updateTags(ItemType.TASK, id, tags)
            // Kinds 1 and 2 both save as EVENT.
            1, 2 -> (owner as TasksViewModel).updateTags(ItemType.EVENT, id, tags)
            else -> {
                // Every other kind needs a LocationFormViewModel owner. Any other owner fails the
                // cast with ClassCastException.
                val viewModel = owner as LocationFormViewModel
                viewModel.launchUpdate(ItemType.LOCATION, UpdateLocationTagsJob(viewModel, id, tags, null))
            }
        }
    }
}
