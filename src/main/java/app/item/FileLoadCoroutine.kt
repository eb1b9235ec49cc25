/*
 * A suspend function object that loads a receipt file in the caller's coroutine and publishes the
 * result to Compose state. It sets the loading flag, resolves the file through
 * AttachmentUtils.resolveReceiptFile, stores the result in fileState, and clears the flag.
 */
package app.item

import android.content.Context
import androidx.compose.runtime.MutableState
import app.documents.AttachmentUtils
import com.elroria.app.store.CrewRepository
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Resolves the file for [fileName] while [loadingState] is set, then stores it in [fileState].
 */
class FileLoadCoroutine(
    private val context: Context,
    private val repository: CrewRepository,
    private val fileName: String,
    private val loadingState: MutableState<Boolean>,
    private val fileState: MutableState<File?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is raised before the suspending lookup, so observers see the loading state for
        // the whole lookup.
        loadingState.value = true
        val target = fileState
        val file = AttachmentUtils.resolveReceiptFile(context, repository, fileName)
        target.value = file
        // There is no try/finally, so an exception from resolveReceiptFile leaves loadingState
        // true and fileState unchanged.
        loadingState.value = false
    }
}
