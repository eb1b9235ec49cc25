/*
 * Copies each picked uri in list order through AttachmentUtils.copyUriToCache, then passes the
 * whole list of copies at once to addPickedFiles.
 */
package app.documents

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Copies every picked uri and adds the copies to the store
class UriCopyCoroutine(
    private val uris: List<Uri>,
    private val context: Context,
    private val store: SnapshotStateList<CapturedDocument>,
    private val pendingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>
) {
    suspend fun run() {
        // If one copy throws, map stops and addPickedFiles is never called, so nothing from that
        // batch is added.
        val copied = uris.map { selected ->
            AttachmentUtils.copyUriToCache(context, selected)
        }
        addPickedFiles(store, pendingState, errorState, copied)
    }
}
