/*
 * Holds a decoded guest record in which only id is required.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing display_name decodes as an empty string and a missing group_id as null.
 */
@Serializable
data class Guest(
    val id: String,
    @SerialName("display_name") val displayName: String = "",
    @SerialName("group_id") val groupId: String? = null,
)
