/*
 * Copies each picked Uri into the app cache, one after another, then passes the results to
 * addPickedFiles with the document store and the pending and error flags.
 */
package app.documents

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class LoadUrisCoroutine(
    val uris: List<Uri>,
    val context: Context,
    val store: SnapshotStateList<CapturedDocument>,
    val pendingState: MutableState<Boolean>,
    val errorState: MutableState<Boolean>
) {

    suspend fun run() {
        // The mapped list keeps the size and order of uris.
        val mapped = uris.map { attachmentUri ->
            AttachmentUtils.copyUriToCache(context, attachmentUri)
        }
        addPickedFiles(store, pendingState, errorState, mapped)
    }
}
