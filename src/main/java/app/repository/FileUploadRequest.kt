package app.repository

import app.api.CrewApi
import com.elroria.app.data.FileUploadUrlResponse

/**
 * Completes the upload using only the fileId from the upload-URL response.
 */
class FileUploadRequest(
    private val response: FileUploadUrlResponse,
) : CrewApiCall<String> {
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.completeFileUpload(response.fileId)
}
