package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Deleting a group: what becomes of its items and of its files ("return_to_owners" or "delete"). */
@Serializable
data class DeleteGroupBody(
    @SerialName("items_mode") val itemsMode: String,
    @SerialName("files_mode") val filesMode: String? = null,
)
