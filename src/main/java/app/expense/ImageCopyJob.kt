/*
 * Copies the picked image from its content Uri into the app cache, then passes the copy, the name
 * and both states to applyPickedReceipt.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.documents.AttachmentUtils

internal class ImageCopyJob(
  private val context: Context,
  private val uri: Uri,
  private val name: String,
  private val nameState: MutableState<String>,
  private val pathState: MutableState<String>,
) {
  suspend operator fun invoke() {
    val targetState = nameState
    val path = pathState
    val copied = AttachmentUtils.copyUriToCache(context, uri)
    applyPickedReceipt(name, targetState, path, copied)
  }
}
