/*
 * Asks the API to complete the upload of the file identified in resp.
 */
package app.share

import app.api.CrewApi
import com.elroria.app.data.FileUploadUrlResponse

internal suspend fun CrewApi.uploadUrlContinuation(resp: FileUploadUrlResponse) =
    completeFileUpload(resp.fileId)
