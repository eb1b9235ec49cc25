package app.repository

import app.crew.snapshot.CrewDataSnapshot
import com.elroria.app.data.Item

internal object MathUtils {
    /** The snapshot with [items] as the group's items of [type], in place of those it held. */
    @Suppress("UNCHECKED_CAST")
    fun applySnapshotFilters(snapshot: CrewDataSnapshot, groupId: String, type: String, items: List<Any>): CrewDataSnapshot {
        val byType = snapshot.itemsByTypeByGroup[groupId].orEmpty() + (type to items as List<Item>)
        return snapshot.copy(itemsByTypeByGroup = snapshot.itemsByTypeByGroup + (groupId to byType))
    }
}
