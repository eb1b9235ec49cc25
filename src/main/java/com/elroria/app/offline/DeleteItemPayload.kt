/*
 * Serializable payload holding an optional file identifier, serialized as file_id.
 */
package com.elroria.app.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteItemPayload(@SerialName("file_id") val fileId: String? = null)
