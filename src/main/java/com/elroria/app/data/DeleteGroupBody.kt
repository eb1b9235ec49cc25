package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Deleting a group: why, and an optional note from the owner. */
@Serializable
data class DeleteGroupBody(
    val reason: String,
    @SerialName("user_note") val userNote: String? = null,
)
