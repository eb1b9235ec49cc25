/*
 * Serializable download payload: download_url is required, and a missing expires_at decodes as
 * null.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileDownloadResponse(
    @SerialName("download_url") val downloadUrl: String,
    @SerialName("expires_at") val expiresAt: String? = null,
)
