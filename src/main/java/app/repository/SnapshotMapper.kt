/*
 * Wraps MathUtils.applySnapshotFilters as a snapshot transform, passing the repository's current
 * group id, the item type's key and the result list.
 */
package app.repository

import app.api.ItemType
import app.crew.snapshot.CrewDataSnapshot

/**
 * Input: CrewDataSnapshot
 * Output: CrewDataSnapshot with updated filters applied
 */
internal class SnapshotMapper(
    val viewModel: ExpenseRepository,
    val itemType: ItemType,
    val result: List<Any>,
    val value: Int
) : (CrewDataSnapshot) -> CrewDataSnapshot {
    /**
     * Both branches make the same call, so value does not change the outcome. A null group id is
     * passed as an empty string.
     */
    override fun invoke(it: CrewDataSnapshot): CrewDataSnapshot = when (value) {

        0 -> MathUtils.applySnapshotFilters(it, viewModel.currentGroupId.value ?: "", itemType.key, result)
        else -> MathUtils.applySnapshotFilters(it, viewModel.currentGroupId.value ?: "", itemType.key, result)
    }
}
