/*
 * Adapts the home screen's Compose state cells and MainViewModel to AppStateStore. Getters read
 * each MutableState at call time, so they reflect the latest values. Writes go through the view
 * model instead of the cells.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.api.ItemType as SyncState
import app.repository.ExpenseRepository
import repository.Category as TabType
import com.elroria.app.data.Group
import com.elroria.app.data.User

/**
 * [AppStateStore] backed by the home screen's state cells and [MainViewModel].
 */
class HomeStateHolder(
    private val repository: ExpenseRepository,
    private val navigator: MainViewModel,
    private val selectedTab: MutableState<TabType>,
    private val createType: MutableState<SyncState>,
    private val searchQuery: MutableState<String>,
    private val groups: MutableState<List<Group>>,
    private val activeGroupId: MutableState<String?>,
    private val user: MutableState<User?>,
) : AppStateStore {
    /**
     * The token handed out is the current search query text.
     */
    override fun getToken(): String = searchQuery.value
    override fun getSyncState(): SyncState = createType.value
    /**
     * Writes the view model's syncState; getSyncState reads createType, which this method does not
     * change.
     */
    override fun setSyncState(value: SyncState) {
        navigator.syncState.value = value
    }
    /**
     * Null when activeGroupId is null or matches no group in the list.
     */
    override fun getGroup(): Group? = groups.value.find { it.id == activeGroupId.value }
    override fun updateOptions(key: home.SheetKey, args: Map<*, *>) {
        // Keys are turned into strings with toString; if two keys give the same string, associate
        // keeps the later value.
        navigator.navigate(key, args.entries.associate { (k, v) -> k.toString() to v })
    }
    override fun reset() {
        // Removes the newest queued sheet; on an empty queue dropLast returns an empty list and
        // does not throw.
        navigator._sheetQueue.value = navigator._sheetQueue.value.dropLast(1)
    }
    override fun getDevice(): ExpenseRepository = repository
    override fun getSettingsKind(): TabType = selectedTab.value
    /**
     * Returns the user's id, or null when no user is set.
     */
    override fun getName(): String? = user.value?.id
}
