/*
 * Patches an item with the given body through the repository, then submits its type tagged
 * item_updated.
 */
package app.feature.items

import app.tracking.SubmitHelper as Utils
import com.elroria.app.data.Item
import com.elroria.app.data.PatchItemBody

/** Owning [ViewModel]: [LocationFormViewModel]. */
internal suspend fun updateItemJob(
    viewModel: LocationFormViewModel,
    item: Item,
    patchBody: PatchItemBody
) {
    viewModel.repository.patchItem(item.id, patchBody)
    // Skipped if patchItem throws.
    Utils.submitPair("item_type", item.type, "item_updated")
}
