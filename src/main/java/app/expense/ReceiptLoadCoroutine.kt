/*
 * Copies the content at a URI into the cache, then passes the copy, the label and the three UI
 * states to validateAttachment.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.documents.copyUriToCache

class ReceiptLoadCoroutine(
    val context: Context, val uri: Uri, val label: String,
    val loadingState: MutableState<Any>, val errorState: MutableState<Any>, val resultState: MutableState<Any>,
) {
    suspend operator fun invoke() {
        copyUriToCache(context, uri).let {
            validateAttachment(label, loadingState, errorState, resultState, it)
        }
    }
}
