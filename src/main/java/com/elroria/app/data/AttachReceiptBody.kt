package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body that attaches an already uploaded file, by its id, as a receipt.
 */
@Serializable
internal data class AttachReceiptBody(
    @SerialName("file_id") val fileId: String,
)
