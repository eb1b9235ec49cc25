/*
 * Reads the saved dismissed-tip set once, merges it into memory, then marks tips visible.
 */
package app.home

import kotlinx.coroutines.flow.first

class LoadDismissedTips(
    private val store: DismissedTipsStore,
) {
    suspend fun load() {
        // A read failure or a missing key gives an empty set, so tips still become visible.
        val dismissed = runCatching {
            store.context.tipsDataStore.data.first()[store.dismissedKey] ?: emptySet()
        }.getOrDefault(emptySet())
        // Union keeps keys that were dismissed before the load finished.
        store.dismissedTips.value = store.dismissedTips.value + dismissed
        store.tipsVisible.value = true
    }
}
