/*
 * Keeps the set of dismissed tip keys and a tip-visibility flag as state flows. Construction
 * starts a background load from the tips preference store. LoadDismissedTips fills both flows, and
 * MarkTabDismissed adds keys; observers collect the read-only views.
 */
package app.home

import android.content.Context
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DismissedTipsStore(
    val context: Context,
) {
    val dismissedKey = stringSetPreferencesKey("dismissed_tips")
    val dismissedTips = MutableStateFlow<Set<String>>(emptySet())
    val dismissedTipsState: StateFlow<Set<String>> = dismissedTips.asStateFlow()
    /**
     * Starts false and becomes true only after the load finishes, so tips stay hidden until the
     * saved dismissals are known.
     */
    val tipsVisible = MutableStateFlow(false)
    val tipsVisibleState: StateFlow<Boolean> = tipsVisible.asStateFlow()

    init {
        // Loads the persisted dismissed tips in the background
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            LoadDismissedTips(this@DismissedTipsStore).load()
        }
    }
}
