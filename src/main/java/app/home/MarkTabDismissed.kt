/*
 * Records one dismissed tip key, first in memory and then in the tips preference store.
 */
package app.home

import androidx.datastore.preferences.core.edit
import repository.Category as Tab

class MarkTabDismissed(
    private val store: DismissedTipsStore,
    private val tabKey: Tab,
    private val actions: String?,
) {
    suspend fun run() {
        // Tip keys have the form "<id or _>|<tab name>"
        val key = "${actions ?: "_"}|${tabKey.name}"
        // A key already in memory is not written again; for example, null actions and a tab named
        // Home give "_|Home".
        if (key !in store.dismissedTips.value) {
            store.dismissedTips.value = store.dismissedTips.value + key
            // The edit re-reads the stored set and adds the key, so saved entries not in memory
            // are kept.
            store.context.tipsDataStore.edit { preferences ->
                preferences[store.dismissedKey] = (preferences[store.dismissedKey] ?: emptySet()) + key
            }
        }
    }
}
