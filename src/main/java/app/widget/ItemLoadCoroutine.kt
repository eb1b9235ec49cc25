package app.widget

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Loads groups from GroupRepository into the items state.
 */
internal suspend fun loadItems(context: Context, items: MutableState<List<GroupInfoUi>>) {
    val groupRepository = GroupRepository
    val groups = groupRepository.syncGroups(context.applicationContext)
    // Replaces the whole list, so an empty sync result clears the shown items.
    items.value = groups
}
