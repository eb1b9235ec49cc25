/*
 * Suspending action that reads the document at the given uri through AttachmentUtils and passes
 * it, with the default file name and the three form text states, to validateAttachment.
 */
package app.expense

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.documents.AttachmentUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the document behind [uri] and passes it, together with the form states, to [validateAttachment].
 */
class ImportFileAction(
    private val context: Context,
    private val uri: Uri,
    private val defaultName: String,
    private val firstState: MutableState<String>,
    private val secondState: MutableState<String>,
    private val thirdState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The states are passed as MutableState objects: the first as vendor name, the second as
        // amount text and the third as tax percent text.
        val doc = AttachmentUtils.readDocument(context, uri)
        validateAttachment(
            fileName = defaultName,
            vendorName = firstState,
            amountText = secondState,
            taxPercentText = thirdState,
            doc = doc,
        )
    }
}
