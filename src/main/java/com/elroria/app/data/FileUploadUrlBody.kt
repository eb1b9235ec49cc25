package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body for obtaining an upload URL for a file. */
@Serializable
data class FileUploadUrlBody(
    val kind: String,
    val filename: String,
    val mime: String,
    val size: Long,
    @SerialName("group_id") val groupId: String? = null,
) {
  // Positional form with size first: (size, kind, filename, mime, groupId).
  constructor(
      size: Long,
      kind: String,
      filename: String,
      mime: String,
      groupId: String?,
  ) : this(kind, filename, mime, size, groupId)
}
