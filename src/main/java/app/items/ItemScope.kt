package app.items

import com.elroria.app.data.Item

/** Shown in every group of its owner. */
fun Item.isGlobal(): Boolean = visibility == "global"

/** The groups the item is shared with. */
fun Item.groupIds(): List<String> = groupIds ?: listOfNotNull(groupId)
