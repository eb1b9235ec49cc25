/*
 * Clears the loading flag, prepares a camera capture target, records its Uri in pickedUri and
 * starts the launcher with that Uri.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.documents.AttachmentUtils
import kotlin.jvm.internal.Lambda

class PickImageAction(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val showLoading: MutableState<Boolean>,
    private val pickedUri: MutableState<Uri?>,
    private val mode: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0, 1 -> {
                showLoading.value = false
                val uri = AttachmentUtils.createCameraCapture(context).first as Uri
                // The launcher reports only a Boolean, so the Uri is kept in state first for the
                // result handling to find the captured file. A first element that is not a Uri
                // throws ClassCastException.
                pickedUri.value = uri
                launcher.launch(uri)
            }
            else -> {
                showLoading.value = false
                val uri = AttachmentUtils.createCameraCapture(context).first as Uri
                pickedUri.value = uri
                launcher.launch(uri)
            }
        }
    }
}
