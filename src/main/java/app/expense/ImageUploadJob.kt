/*
 * Copies the picked image Uri into the cache, then passes that copy with the name, group, expense
 * and path state to uploadPickedReceipt, so the upload only starts once copying finishes.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.documents.AttachmentUtils

internal class ImageUploadJob(
  private val context: Context,
  private val uri: Uri,
  private val name: String,
  private val viewModel: FilterController,
  private val expenseId: String,
  private val pathState: MutableState<String>,
  private val groupId: String,
) {
  suspend operator fun invoke() {
    val copied = AttachmentUtils.copyUriToCache(context, uri)
    uploadPickedReceipt(name, viewModel, expenseId, pathState, groupId, copied)
  }
}
