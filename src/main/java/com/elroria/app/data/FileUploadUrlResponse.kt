package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Response carrying the new file's id and the URL to upload it to. */
@Serializable
data class FileUploadUrlResponse(
    @SerialName("file_id") val fileId: String,
    @SerialName("upload_url") val uploadUrl: String,
    @SerialName("expires_at") val expiresAt: String? = null,
)
