package app.items

import app.groups.ContextUtil
import com.elroria.app.data.Item

/** The items in the scope of group [status]: shared, personal or in that group. */
fun filterItems(status: String?, items: List<Item>): List<Item> = items.filter {
    val groups = ContextUtil.groupsOf(it)
    ContextUtil.isShared(it) || groups.isEmpty() || (status != null && status in groups)
}
