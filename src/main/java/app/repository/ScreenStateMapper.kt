/*
 * Builds a transform that stores a list under a group name in one of the per-group maps of
 * CrewDataSnapshot, with value choosing which map. The input snapshot is copied, not changed in
 * place.
 */
package app.repository

import app.crew.snapshot.CrewDataSnapshot

/**
 * Input: CrewDataSnapshot
 * Output: CrewDataSnapshot (copied with the (name, items) entry added to one per-group collection)
 */
internal class ScreenStateMapper(
    val name: String,
    val value: Int,
    val items: List<Any?>
) : (CrewDataSnapshot) -> CrewDataSnapshot {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: CrewDataSnapshot): CrewDataSnapshot = when (value) {
        // Adding a pair to a map replaces any list already stored under name. For example, value 7
        // with name "g1" makes items the only list under "g1" in deletedExpensesByGroup.
        0 -> it.copy(announcementsByGroup = it.announcementsByGroup + (name to items as List<Nothing>))

        1 -> it.copy(deletedExpensesByGroup = it.deletedExpensesByGroup + (name to items as List<Nothing>))

        2 -> it.copy(locationsByGroup = it.locationsByGroup + (name to items as List<Nothing>))

        3 -> it.copy(expensesByGroup = it.expensesByGroup + (name to items as List<Nothing>))

        4 -> it.copy(membersByGroup = it.membersByGroup + (name to items as List<Nothing>))

        5 -> it.copy(announcementsByGroup = it.announcementsByGroup + (name to items as List<Nothing>))

        6 -> it.copy(expensesByGroup = it.expensesByGroup + (name to items as List<Nothing>))

        7 -> it.copy(deletedExpensesByGroup = it.deletedExpensesByGroup + (name to items as List<Nothing>))

        8 -> it.copy(membersByGroup = it.membersByGroup + (name to items as List<Nothing>))
        else -> it.copy(expensesByGroup = it.expensesByGroup + (name to items as List<Nothing>))
    }
}
