/*
 * Serializable payload pairing a required done flag with an optional group id.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * groupId maps to the JSON key group_id and defaults to null when absent.
 */
@Serializable
data class DoneBody(
    val done: Boolean,
    @SerialName("group_id") val groupId: String? = null,
)
