/*
 * Creates a server item of type "document" for an uploaded file, titled with the document's name
 * and linked by the fileId in resp; any non-Document item makes the cast throw.
 */
package app.share

import app.api.CrewApi
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.FileUploadUrlResponse

internal suspend fun CrewApi.createDocumentItemContinuation(item: Attachment, filename: String, visibility: String?, resp: FileUploadUrlResponse) =
    (item as Document).let { doc ->
        createItem(CreateItemBody(
            type = "document",
            title = doc.name,
            visibility = filename,
            groupId = visibility,
            fileId = resp.fileId,
        ))
    }
