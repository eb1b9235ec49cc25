package app.groups

import com.elroria.app.data.Item
import permissions.sharedGroupIds

/** The personal items (shared with no group) and those shared with [groupId], in their order. */
fun splitByGroup(groupId: String?, items: List<Item>): Pair<List<Item>, List<Item>> {
    val personal = items.filter { sharedGroupIds(it).isEmpty() }
    val group = items.filter { groupId != null && groupId in sharedGroupIds(it) }
    return personal to group
}
