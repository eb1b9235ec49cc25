/*
 * Deletes an item through the view model's repository, then submits its type tagged item_deleted.
 */
package app.feature.items

import app.tracking.SubmitHelper as Utils
import com.elroria.app.data.Item

/** Owning [ViewModel]: [LocationFormViewModel]. */
internal suspend fun deleteItemJob(viewModel: LocationFormViewModel, item: Item) {
    viewModel.repository.deleteItem(item.id)
    // Skipped if deleteItem throws.
    Utils.submitPair("item_type", item.type, "item_deleted")
}
