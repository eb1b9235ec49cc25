/*
 * Turns a local file into a content uri through the app's FileProvider, copies that uri with
 * AttachmentUtils.copyUriToCache, and passes the single copy to addPickedFiles as a one-element
 * list along with the given pending and error states.
 */
package app.documents

import android.content.Context
import androidx.core.content.FileProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File

// Copies a file shared through the app's FileProvider and adds it to the attachments
class FileShareCoroutine(
    private val context: Context,
    private val file: File,
    private val attachments: SnapshotStateList<CapturedDocument>,
    private val pendingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>
) {

    suspend fun run() {
        // The authority is the package name plus .fileprovider and must match the declared
        // provider; getUriForFile throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        val contentUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )

        val copied = AttachmentUtils.copyUriToCache(context, contentUri)
        addPickedFiles(attachments, pendingState, errorState, listOf(copied))
    }
}
