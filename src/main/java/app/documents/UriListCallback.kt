/*
 * Receives a uri list and routes it by kind. An empty list only sets errorState, and only when the
 * store is empty and pendingState is true. A non-empty list is copied (kind 0) or loaded (any
 * other kind) in a coroutine launched in the given scope. The empty check reads pendingState and
 * errorState, but the launched work receives stateA and stateB as its pending and error states, so
 * the two pairs are separate flags.
 */
package app.documents

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Handles picked uris: loads them in a coroutine, or flags an empty pick when nothing is stored
class UriListCallback(
    private val store: SnapshotStateList<CapturedDocument>,
    private val scope: CoroutineScope,
    private val pendingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val context: Context,
    private val stateA: MutableState<Boolean>,
    private val stateB: MutableState<Boolean>,
    private val kind: Int
) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        when (kind) {
            0 -> {
                // An empty pick while attachments already exist, or while pendingState is false,
                // changes nothing.
                if (uris.isEmpty()) {
                    if (store.isEmpty() && pendingState.value) {
                        errorState.value = true
                    }
                } else {
                    // The launch is not awaited, so invoke returns before any copying starts and
                    // the work lives as long as scope does.
                    UriCopyCoroutine(
                        uris = uris,
                        context = context,
                        store = store,
                        pendingState = stateA,
                        errorState = stateB
                    ).also { copyCoroutine ->
                        scope.launch { copyCoroutine.run() }
                    }
                }
            }
            else -> {
                // This branch matches kind 0 except that LoadUrisCoroutine replaces
                // UriCopyCoroutine.
                if (uris.isEmpty()) {
                    if (store.isEmpty() && pendingState.value) {
                        errorState.value = true
                    }
                } else {
                    LoadUrisCoroutine(
                        uris = uris,
                        context = context,
                        store = store,
                        pendingState = stateA,
                        errorState = stateB
                    ).also { loadCoroutine ->
                        scope.launch { loadCoroutine.run() }
                    }
                }
            }
        }
    }
}
