/*
 * Uploads shared attachments one at a time, in list order, and stops at the first failure. The
 * result then carries that error and the items not yet done. If nothing fails, it carries no error
 * and an empty list. Locations and contacts each need one call, while a document needs four.
 */
package app.share

import app.network.Network
import app.support.ErrorReporter
import com.elroria.app.data.FileUploadUrlBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ShareUploader {

    suspend fun uploadAll(
        items: ArrayList<Attachment>,
        groupId: String?,
        folder: String?,
    ): ShareUploadResult {
        if (items.isEmpty()) return ShareUploadResult("no_content", emptyList())
        val kind = if (groupId == null) "personal" else "group"
        // pending always starts with the item being tried, so removing index 0 after each success
        // keeps it aligned. For example, if the second of three items fails, the remaining items
        // are the second and third.
        val pending = items.toMutableList()
        for (item in items) {
            val uploaded = runCatching { uploadItem(item, kind, groupId, folder) }
            if (uploaded.isFailure) {
                val remaining = pending.toList()
                val error = uploaded.exceptionOrNull()?.message ?: "failed"
                return ShareUploadResult(error, remaining)
            }
            pending.removeAt(0)
        }
        return ShareUploadResult(null, emptyList())
    }

    suspend fun uploadItem(
        item: Attachment,
        kind: String,
        groupId: String?,
        folder: String?,
    ) {
        val api = Network.apiClient
        when (item) {
            is Location -> {
                val title = item.name?.trim()?.toString()
                // A missing or blank name falls back to the folder, and a null folder gives an
                // empty title.
                val location = if (title == null || title.isBlank()) folder else title
                api.callApi { it.createLocationItemContinuation(item, location.orEmpty(), kind, groupId) }
            }

            is Contact -> {
                var title: String? = item.name
                // A blank name falls back to the phone, then to the folder, and otherwise to an
                // empty title.
                if (title.isNullOrBlank()) title = item.phone ?: folder
                api.callApi { it.createContactItemContinuation(item, title.orEmpty(), kind, groupId) }
            }

            is Document -> {
                // The order matters: get an upload URL sized to the bytes, store the bytes there,
                // confirm the upload, then create the item.
                val upload = api.callApi {
                    it.requestFileUploadUrl(
                        FileUploadUrlBody(item.bytes.size.toLong(), "document", item.name, item.mime, groupId),
                    )
                }
                // upload the document bytes to storage
                val uploaded = withContext(Dispatchers.Default) {
                    api.uploadFile(upload.uploadUrl, item.mime, item.bytes)
                }
                if (!uploaded) {
                    ErrorReporter.logError("upload failed: share storage PUT", null)
                    throw IllegalStateException("upload_failed")
                }
                api.callApi { it.uploadUrlContinuation(upload) }
                api.callApi { it.createDocumentItemContinuation(item, kind, groupId, upload) }
            }
        }
    }
}
