/*
 * Completes a file upload by sending only the file id taken from the upload-URL response.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.FileUploadUrlResponse

class FileUploadRequest(
    private val response: FileUploadUrlResponse,
) : CrewApiCall<retrofit2.Response<Unit>> {
    override suspend fun invoke(receiver: CrewApi): retrofit2.Response<Unit> =
        receiver.completeFileUpload(response.fileId)
}
