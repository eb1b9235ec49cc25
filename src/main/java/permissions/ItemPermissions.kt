package permissions

import com.elroria.app.data.Item

/** The groups the item is shared with: its group_ids, else its group_id. */
fun sharedGroupIds(item: Item): List<String> = item.groupIds ?: listOfNotNull(item.groupId)

/** The owner edits an item, and so does every member of a group it is shared with. */
fun canEdit(item: Item, userId: String?): Boolean =
    item.ownerId == null || item.ownerId == userId || sharedGroupIds(item).isNotEmpty()

/** An item that came from a festival's programme is read-only. */
fun isLocked(item: Item): Boolean = item.festivalId != null
