/*
 * Snapshot transform that puts a MySpending under a group name in mySpendingByGroup, replacing any
 * earlier entry for that name.
 */
package app.repository

import app.crew.snapshot.CrewDataSnapshot
import com.elroria.app.data.MySpending

internal class SpendingUpdater(
    val name: String,
    val spending: MySpending,
    val value: Int
) : (CrewDataSnapshot) -> CrewDataSnapshot {
    /**
     * Every value, including those not listed, yields the same copy.
     */
    override fun invoke(it: CrewDataSnapshot): CrewDataSnapshot = when (value) {
        0 -> it.copy(mySpendingByGroup = it.mySpendingByGroup + (name to spending))

        1 -> it.copy(mySpendingByGroup = it.mySpendingByGroup + (name to spending))
        else -> it.copy(mySpendingByGroup = it.mySpendingByGroup + (name to spending))
    }
}
