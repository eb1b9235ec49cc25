package app.groups

import com.elroria.app.data.Item

/** Where an item belongs: shared with everyone, or the groups it is in. */
object ContextUtil {
    fun isShared(item: Item): Boolean = item.visibility == "shared"

    fun groupsOf(item: Item): List<String> = (listOfNotNull(item.groupId) + item.groupIds.orEmpty()).distinct()
}
