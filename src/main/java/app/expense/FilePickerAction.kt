/*
 * Clears the loading flag and then opens a picker through the shared launcher; the kind of request
 * depends on mode.
 */
package app.expense

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class FilePickerAction(
    private val launcher: ManagedActivityResultLauncher<Any, *>,
    private val showLoading: MutableState<Boolean>,
    private val mode: Int,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        when (mode) {
            // Modes 0, 2 and 4 ask for images only through a visual media request. Every other
            // mode passes a MIME type array that also admits PDF files, so the one launcher
            // receives either request type.
            0, 2, 4 -> {
                showLoading.value = false
                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
            else -> {
                showLoading.value = false
                launcher.launch(arrayOf("application/pdf", "image/*"))
            }
        }
    }
}
